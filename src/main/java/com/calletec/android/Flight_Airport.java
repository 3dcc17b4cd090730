/*
 * Mutable record for an airport: name, city, country, a code kept through setFSCode/getFSCode, and
 * coordinates.
 */
package com.calletec.android;

public class Flight_Airport
{
    private String _name;
    private String _city;
    private String _country;
    private String _fs;
    /**
     * NaN marks coordinates not yet set. Test with Double.isNaN, because NaN == NaN is false, so
     * comparing with Double.NaN never matches.
     */
    private double _lat = Double.NaN, _long = Double.NaN;

    public Flight_Airport()
    {
    }

    /**
     * Sets only the name and code. City and country stay null, and the coordinates stay NaN.
     */
    public Flight_Airport(String name, String fs)
    {
        this._name = name;
        this._fs = fs;
    }

    public String getName()
    {
        return this._name;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public void setFSCode(String fs)
    {
        this._fs = fs;
    }

    public String getFSCode()
    {
        return this._fs;
    }

    public void setCity(String city)
    {
        this._city = city;
    }

    public String getCity()
    {
        return this._city;
    }

    public String getCountry()
    {
        return this._country;
    }

    public void setCountry(String country)
    {
        this._country = country;
    }

    public double getLatitude()
    {
        return this._lat;
    }

    public void setLatitude(double dLatitude)
    {
        this._lat = dLatitude;
    }

    public double getLongitude()
    {
        return this._long;
    }

    public void setLongitude(double dLongitude)
    {
        this._long = dLongitude;
    }

}
