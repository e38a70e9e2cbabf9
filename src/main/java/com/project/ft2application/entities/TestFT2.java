/*
 * Declares an empty class with no fields or methods.
 */
package com.project.ft2application.entities;

public class TestFT2 {

}
