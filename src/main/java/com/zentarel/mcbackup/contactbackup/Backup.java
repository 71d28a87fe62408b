/*
 * Plain holder for one backup entry: its display name, formatted time and absolute file path,
 * filled by listDir and read by the list adapter.
 */
package com.zentarel.mcbackup.contactbackup;

public class Backup {

    String str_Time;
    String str_Name;
    String str_path;

    public String getStr_Time() {
        return str_Time;
    }

    public void setStr_Time(String str_Time) {
        this.str_Time = str_Time;
    }

    public String getStr_Name() {
        return str_Name;
    }

    public void setStr_Name(String str_Name) {
        this.str_Name = str_Name;
    }

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }
}
