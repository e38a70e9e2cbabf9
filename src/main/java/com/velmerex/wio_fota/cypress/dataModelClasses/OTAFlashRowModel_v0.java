/*
 * Plain holder for one flash row's data, array id, length and checksum.
 */
package com.velmerex.wio_fota.cypress.dataModelClasses;

public class OTAFlashRowModel_v0 {

	public String mRowNo;
	public byte[] mData;
	public boolean mRowEnd;
	public int mArrayId;
	public int mDataLength;
	public int mRowCheckSum;
	
}
