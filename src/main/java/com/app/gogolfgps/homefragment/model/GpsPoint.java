/*
 * Geographic point whose latitude, longitude and altitude are mirrored into Cartesian x, y and z
 * by every constructor and by updateCoordinates. Distance compares points only through those
 * Cartesian values.
 */
package com.app.gogolfgps.homefragment.model;

public class GpsPoint {
	static public boolean useYards = true;


	public double x=0;
	public double y = 0;
	public double z;

	public double latitude;
	public double longitude;
	public double altitude;
	public int satellites;
	public String description;

	public GpsPoint(double latitude, double longitude, double altitude, String description) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		UpdateXYZ(latitude, longitude, altitude);
		this.satellites = 0;
		this.description = description;
	}

	public GpsPoint(){
		this(0.0,0.0,0.0,"");
	}

	/**
	 * Copies position and description; satellites starts at 0 rather than being copied.
	 */
	public GpsPoint(GpsPoint gpsPoint) {
		this(gpsPoint.latitude, gpsPoint.longitude, gpsPoint.altitude, gpsPoint.description);
	}

	public GpsPoint(double latitude, double longitude, double altitude) {
		this(latitude, longitude, altitude, "");
	}

	public boolean updateCoordinates(double latitude, double longitude, double altitude) {
		// Altitude does not count toward changed, though it is still stored.
		boolean changed = latitude != this.latitude || longitude != this.longitude;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		UpdateXYZ(latitude, longitude, altitude);
		return changed;
	}
	private void UpdateXYZ(double latitude, double longitude, double altitude) {
		double rvalue = 6367000;
		// The constant is π/180, turning degrees into radians. theta is measured from the pole, so
		// latitude 90 gives x = y = 0 and z = rvalue, and latitude 0 with longitude 0 gives x =
		// rvalue.
		double theta = (90 - latitude) * 0.017453292522222222222222222222222;
		double phi = (longitude) * 0.017453292522222222222222222222222;
		double x = rvalue * Math.cos(phi) * Math.sin(theta);
		double y = rvalue * Math.sin(phi) * Math.sin(theta);
		double z = rvalue * Math.cos(theta);
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Straight-line chord distance between the Cartesian points, in rvalue's units, truncated
	 * toward zero by the int cast.
	 */
	public static int Distance(GpsPoint point1, GpsPoint point2) {
		double d = Math.sqrt(Square(point1.x - point2.x) + Square(point1.y - point2.y) + Square(point1.z - point2.z));
		return (int) d;
	}
	
	public static GpsPoint generate(GpsPoint base, float meterDistance, float degrees) {
		double cosa = Math.cos(degrees * Math.PI / 180);
		double sina = Math.sin(degrees * Math.PI / 180);
		return new GpsPoint(base.latitude + sina * meterDistance, base.longitude + cosa * meterDistance, 0.0);
	}

	private static double Square(double a) {
		return a * a;
	}
}
