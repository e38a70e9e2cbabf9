/*
 * Describes one row of hydration_table keyed by event_time. Nine final fields are fixed at
 * construction, and time_span is mutable so that readers set it afterwards through its setter. The
 * getters feed the DAO's binding code, toString prints just the amount and the two levels, and
 * toJson exports a subset of the fields as a Gson object.
 */
package com.velmerex.water_io_sdk.storage.database.logs.hydration;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.JsonObject;

@Entity(tableName = "hydration_table")
public class HydrationModel {

  /**
   * Primary key, so two records with the same event_time cannot coexist; a second insert replaces
   * the first.
   */
  @ColumnInfo(name = "event_time")
  @PrimaryKey()
  private final long event_time;

  @ColumnInfo(name = "event_source")
  private final String event_source;

  /**
   * Defaults to 0 and is the only non-final field, which is why it is not part of the constructor.
   */
  @ColumnInfo(name = "time_span")
  private int time_span = 0;

  @ColumnInfo(name = "level_end")
  private final int level_end;

  public int getLevel_end() {
    return level_end;
  }

  public int getLevel_start() {
    return level_start;
  }

  @ColumnInfo(name = "level_start")
  private final int level_start;


  @ColumnInfo(name = "usage_type")
  private final String usage_type;

  public String getUsage_type() {
    return usage_type;
  }

  @ColumnInfo(name = "amount")
  private final int amount;

  @ColumnInfo(name = "macAddress")
  private final String macAddress;

  @ColumnInfo(name = "timestampInsert")
  private final long timestampInsert;

  public long getTimestampInsert() {
    return timestampInsert;
  }

  @ColumnInfo(name = "logic")
  private final String logic;


  /**
   * The parameter order is not the column order. level_start comes before level_end, and both
   * follow amount, so callers must pass them in that order.
   */
  public HydrationModel(final long event_time, final long timestampInsert,
      final String event_source, final String macAddress, final String usage_type,
      final int amount, final int level_start, final int level_end, final String logic) {
    this.macAddress = macAddress;
    this.timestampInsert = timestampInsert;
    this.event_time = event_time;
    this.event_source = event_source;
    this.usage_type = usage_type;
    this.amount = amount;
    this.level_start = level_start;
    this.level_end = level_end;
    this.logic = logic;
  }

  public void setTime_span(final int time_span) {
    this.time_span = time_span;
  }
  public String getLogic(){return logic;}

  public long getEvent_time() {
    return event_time;
  }

  public String getEvent_source() {
    return event_source;
  }

  public int getTime_span() {
    return time_span;
  }

  public int getAmount() {
    return amount;
  }


  public String getMacAddress() {
    return macAddress;
  }

  @NonNull
  @Override
  public String toString() {
    // Prints only amount and the two levels; the time and identity fields are not shown.
    return "HydrationModel{" +
        "amount=" + amount +
        ", level_start=" + level_start +
        ", level_end=" + level_end +
        '}';
  }

  /**
   * Carries seven fields, leaving out macAddress, timestampInsert and logic. A null string such as
   * event_source becomes a JSON null.
   */
  public JsonObject toJson() {
    final JsonObject hydration_usage = new JsonObject();
    hydration_usage.addProperty("event_time", event_time);
    hydration_usage.addProperty("event_source", event_source);
    hydration_usage.addProperty("time_span", time_span);
    hydration_usage.addProperty("level_end", level_end);
    hydration_usage.addProperty("level_start", level_start);
    hydration_usage.addProperty("usage_type", usage_type);
    hydration_usage.addProperty("amount", amount);
    return hydration_usage;
  }
}
