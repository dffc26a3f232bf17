/*
 * Holds five weather readings as text, stored without parsing, so units or symbols come through as
 * received. Each starts as an empty string, so a getter returns "" rather than null when the
 * response carried no value for it. The XML handler fills it through the setters.
 */
package com.braretia.android.xml.model;

public class WeatherInfo {

    protected String temp;
    protected String conditions;
    protected String windSpeed;
    protected String windDirection;
    protected String humidity;

    public WeatherInfo() {
        temp = "";
        conditions = "";
        windSpeed = "";
        windDirection = "";
        humidity = "";
    }

    public String getTemp() {
        return temp;
    }
    public void setTemp(String temp) {
        this.temp = temp;
    }
    public String getConditions() {
        return conditions;
    }
    public void setConditions(String conditions) {
        this.conditions = conditions;
    }
    public String getWindSpeed() {
        return windSpeed;
    }
    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }
    public String getWindDirection() {
        return windDirection;
    }
    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }
    public String getHumidity() {
        return humidity;
    }
    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

}
