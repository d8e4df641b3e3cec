package com.br.renvavex.android.basics;

/**
 * Plain holder for one alarm. Every field is a String kept exactly as given, and the date and hour
 * are never parsed.
 */
public class Alarm {

    /**
     * String alarm status
     */
    private String alarmStatus;

    /**
     * String alarm id
     */
    private String alarmId;

    /**
     * String data and hour of alarm
     */
    private String dateHourAlarm;

    /**
     * Construct with no parameters
     */
    public Alarm() {
        super();
    }

    /**
     * Construct with parameters
     *
     * @param dateHourAlarm
     */
    public Alarm(String dateHourAlarm) {
        super();
        // Only the date and hour come from the caller; status and id stay null until their setters
        // run.
        this.dateHourAlarm = dateHourAlarm;
    }

    /**
     * Getters And Setters
     */
    public String getAlarmStatus() {
        return this.alarmStatus;
    }
    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getDateHourAlarm(){
        return this.dateHourAlarm;
    }
    public void setDateHourAlarm(String dateHourAlarm) {
        this.dateHourAlarm = dateHourAlarm;
    }
    public String getAlarmId() {   return this.alarmId; }
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
}
