/*
 * Mutable record for one flight's status. It holds carrier, flight number, origin and destination
 * airports with their times, type and status text, code shares, a delay flag and a long timestamp.
 * Times and status are kept as the strings supplied, while the long gives a value that can be
 * compared numerically. Nothing in the class links or checks these fields against each other.
 */
package com.calletec.android;

public class Flight_Status
{
    private String _carrier;
    private String _flight;
    private String _origin_airport;
    private String _destination_airport;
    private String _origin_time;
    private String _destination_time;
    private String _type;
    private String _status;
    private String _codeShares;
    /**
     * Independent of _status: setting one does not change the other.
     */
    private boolean _isDelayed;
    /**
     * Set only through the constructor or setSorteddateTimeStamp. It is never derived from the
     * time strings, so updating one without the other lets them disagree.
     */
    private long _sorteddateTimeStamp;

    public Flight_Status()
    {
    }

    /**
     * Argument order pairs each airport with its time, and delayed comes before the timestamp and
     * code shares. Four fields go through their public setters instead of direct assignment, which
     * has the same effect here because those setters only assign.
     */
    public Flight_Status(String carrier, String flight, String originAirport,
            String originTime, String destinationAirport,
            String destinationTime, String type, String status,
            boolean delayed, long sorteddateTimeStamp, String codeShares)
    {
        this._carrier = carrier;
        this._flight = flight;
        this._origin_airport = originAirport;
        this.setOriginTime(originTime);
        this._destination_airport = destinationAirport;
        this.setDestinationTime(destinationTime);
        this.setType(type);
        this.setStatus(status);
        this._isDelayed = delayed;
        this._sorteddateTimeStamp = sorteddateTimeStamp;
        this._codeShares = codeShares;
    }

    public String getCarrier()
    {
        return this._carrier;
    }

    public void setCarrier(String carrier)
    {
        this._carrier = carrier;
    }

    public void setFlight(String flight)
    {
        this._flight = flight;
    }

    public String getFlight()
    {
        return this._flight;
    }

    public void setOriginAirport(String airport)
    {
        this._origin_airport = airport;
    }

    public String getOriginAirport()
    {
        return this._origin_airport;
    }

    public String getDestinationAirport()
    {
        return this._destination_airport;
    }

    public void setDestinationAirport(String airport)
    {
        this._destination_airport = airport;
    }

    public String getOriginTime()
    {
        return this._origin_time;
    }

    public void setOriginTime(String time)
    {
        this._origin_time = time;
    }

    public String getDestinationTime()
    {
        return this._destination_time;
    }

    public void setDestinationTime(String time)
    {
        this._destination_time = time;
    }

    public String getType()
    {
        return this._type;
    }

    public void setType(String type)
    {
        this._type = type;
    }

    public String getStatus()
    {
        return this._status;
    }

    public void setStatus(String status)
    {
        this._status = status;
    }

    public boolean isDelayed()
    {
        return this._isDelayed;
    }

    public void setDelayed(boolean delayed)
    {
        this._isDelayed = delayed;
    }

    public long getSorteddateTimeStamp()
    {
        return this._sorteddateTimeStamp;
    }

    public void setSorteddateTimeStamp(long dateTimeStamp)
    {
        this._sorteddateTimeStamp = dateTimeStamp;
    }

    public String getCodeShares()
    {
        return this._codeShares;
    }

    public void setCodeShares(String codeShares)
    {
        this._codeShares = codeShares;
    }
}
