/*
 * Holds one snapshot of flight status for a single airport: its name, a retrieval timestamp as a
 * long, and two Flight_StatusList values labelled arrival and destination, each with a matching
 * getter and setter.
 */
package com.calletec.android;

public class AirportFlightStatusHistory {
    private String _airportName;
    private long _retrivealTimeStamp;
    private Flight_StatusList _arrivalFlightStatus,_destinationFlightStatus;

    /**
     * Leaves the name and both lists null and the timestamp 0 until the setters run.
     */
    public AirportFlightStatusHistory(){}

    /**
     * Stores the given references directly, with no copying and no null checks.
     */
    public AirportFlightStatusHistory(String airportName, long timeStamp, Flight_StatusList arrivalFlightStatus,Flight_StatusList destinationFlightStatus){
        this._airportName = airportName;
        this._retrivealTimeStamp = timeStamp;
        this._arrivalFlightStatus = arrivalFlightStatus;
        this._destinationFlightStatus = destinationFlightStatus;
    }

    public String getAirportName(){
        return this._airportName;
    }

    public void setAirportName(String airportName){
        this._airportName = airportName;
    }

    public long getRetrivealTimeStamp(){
        return this._retrivealTimeStamp;
    }

    public void setRetrivealTimeStamp(long timeStamp){
        this._retrivealTimeStamp = timeStamp;
    }

    public Flight_StatusList getArrivalFlightStatus(){
        return this._arrivalFlightStatus;
    }

    public void setArrivalFlightStatus(Flight_StatusList arrivalFlightStatus){
        this._arrivalFlightStatus = arrivalFlightStatus;
    }

    public Flight_StatusList getDestinationFlightStatus(){
        return this._destinationFlightStatus;
    }

    public void setDestinationFlightStatus(Flight_StatusList destinationFlightStatus){
        this._destinationFlightStatus = destinationFlightStatus;
    }
}
