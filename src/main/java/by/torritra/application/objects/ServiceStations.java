/*
 * Holds one service station's record (title, address parts, coordinates, phone, entry id and an
 * int visibility flag) and builds a display address from its country, region and city. The two
 * constructors differ only in whether the id is set. getmAdress reads country, region and city
 * through the getters and calls equals on each, so none of them may be null when it runs.
 */
package by.torritra.application.objects;

public class ServiceStations {

	private int mId;
	private String mTitle;
	private String mCountry;
	private String mRegion;
	private String mCity;
	private double mLatitude;
	private double mLongitude;
	private String mPhone;
	private int mEntryId;
	private int mIsVisible;

	public ServiceStations() {
	}

	/**
	 * Without an id argument, mId keeps its default 0 until setmId is called.
	 */
	public ServiceStations(String title, String country, String region,
			String city, double latitude, double longitude, String phones,
			int entryId, int isVisible) {
		mTitle = title;
		mCountry = country;
		mRegion = region;
		mCity = city;
		mLatitude = latitude;
		mLongitude = longitude;
		// The phones argument is stored as a single string in mPhone.
		mPhone = phones;
		mEntryId = entryId;
		mIsVisible = isVisible;
	}

	public ServiceStations(int id, String title, String country, String region,
			String city, double latitude, double longitude, String phones,
			int entryId, int isVisible) {
		mId = id;
		mTitle = title;
		mCountry = country;
		mRegion = region;
		mCity = city;
		mLatitude = latitude;
		mLongitude = longitude;
		mPhone = phones;
		mEntryId = entryId;
		mIsVisible = isVisible;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmCountry() {
		return mCountry;
	}

	public void setmCountry(String mCountry) {
		this.mCountry = mCountry;
	}

	public String getmRegion() {
		return mRegion;
	}

	public void setmRegion(String mRegion) {
		this.mRegion = mRegion;
	}

	public String getmCity() {
		return mCity;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public int getmEntryId() {
		return mEntryId;
	}

	public void setmEntryId(int mEntryId) {
		this.mEntryId = mEntryId;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmIsVisible() {
		return mIsVisible;
	}

	public void setmIsVisible(int mIsVisible) {
		this.mIsVisible = mIsVisible;
	}

	/**
	 * Region is appended only when the country is exactly one of the three values checked below,
	 * so any other country, or an empty one, drops the region. Example: country "Украина", region
	 * "Киевская", city "Киев" gives "Украина, Киевская область, Киев".
	 */
	public String getmAdress() {
		String comma = ", ";
		StringBuilder address = new StringBuilder();
		// An empty country adds nothing, and because no region branch matches it, the region is
		// skipped as well.
		if (!getmCountry().equals("")) {
			address.append(getmCountry());
		}
		if (!getmRegion().equals("")) {
			if (getmCountry().equals("РФ")) {
				address.append(comma + getmRegion() + " регион");
			}
			if (getmCountry().equals("Украина")) {
				address.append(comma + getmRegion() + " область");
			}
			if (getmCountry().equals("РБ")) {
				address.append(comma + getmRegion());
			}
		}
		// City gets the leading separator only when something precedes it.
		if (!getmCity().equals("")) {
			address.append(address.length() == 0 ? getmCity() : comma + getmCity());
		}
		return address.toString();
	}
}
