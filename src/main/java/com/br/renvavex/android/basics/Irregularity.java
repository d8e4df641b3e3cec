/*
 * Describes one irregularity record as eight strings. Gson fills it from JSON through the
 * SerializedName keys, and Android components pass it to each other as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, because a Parcel holds
 * values by position, not by name.
 */
package com.br.renvavex.android.basics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Irregularity implements Parcelable{

	/**
	 * Builds an empty instance whose fields stay null until set; Gson uses this form when a
	 * no-argument constructor exists.
	 */
	public Irregularity(){
		super();
	}

	/**
	 * Reads the eight strings in the order writeToParcel wrote them, date first and card code
	 * last. Reordering or adding a field on one side only would shift every later value into the
	 * wrong field.
	 */
	protected Irregularity(Parcel in) {
		dateIrregularity = in.readString();
		irregularityId = in.readString();
		irregularityNumber = in.readString();
		vehicleType = in.readString();
		irregularityValue = in.readString();
		maturityDate = in.readString();
		vehiclePlate = in.readString();
		irrCodCartaoReg = in.readString();
	}

	/**
	 * Lets Android rebuild instances from a Parcel; newArray only allocates an array of nulls of
	 * the requested size.
	 */
	public static final Creator<Irregularity> CREATOR = new Creator<Irregularity>() {
		@Override
		public Irregularity createFromParcel(Parcel in) {
			return new Irregularity(in);
		}

		@Override
		public Irregularity[] newArray(int size) {
			return new Irregularity[size];
		}
	};

	/**
	 * String irregularity number
	 */
	@SerializedName("IrrNumero")
	private String irregularityNumber;

	/**
	 * String date of irregularity
	 */
	@SerializedName("IrrDataIn")
	private String dateIrregularity;

	/**
	 * String vehicle plate of irregularity
	 */
	@SerializedName("IrrPlaca")
	private String vehiclePlate;

	/**
	 * String vehicle type
	 */
	@SerializedName("IrrTipoVeic")
	private String vehicleType;

	/**
	 * String value of irregularity
	 */
	@SerializedName("IrrValorReg")
	private String irregularityValue;

	/**
	 * String maturity date
	 */
	@SerializedName("IrrVencimento")
	private String maturityDate;

	/**
	 * String irregularity id
	 */
	@SerializedName("IrrID")
	private String irregularityId;

	/**
	 * String IrrCodCartaoReg
	 */
	@SerializedName("IrrCodCartaoReg")
	private String irrCodCartaoReg;

	/**
	 * Getters and Setters
	 */
	public String getDateIrregularity() {
		return this.dateIrregularity;
	}
	public void setDateIrregularity(String dateIrregularity) {
		this.dateIrregularity = dateIrregularity;
	}

	public String getIrregularityNumber() {
		return this.irregularityNumber;
	}
	public void setIrregularityNumber(String irregularityNumber) {
		this.irregularityNumber = irregularityNumber;
	}

	public String getVehicleType() {
		return this.vehicleType;
	}
	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getIrregularityValue() {
		return this.irregularityValue;
	}
	public void setIrregularityValue(String IrregularityValue) {
		this.irregularityValue = IrregularityValue;
	}


	public String getIrrCodCartaoReg() {
		return irrCodCartaoReg;
	}

	public void setIrrCodCartaoReg(String irrCodCartaoReg) {
		this.irrCodCartaoReg = irrCodCartaoReg;
	}

	public String getMaturityDate() {
		return this.maturityDate;
	}
	public void setMaturityDate(String maturityDate) {
		this.maturityDate = maturityDate;
	}

	public String getIrregularityId() {
		return this.irregularityId;
	}
	public void setIrregularityId(String irregularityId) {
		this.irregularityId = irregularityId;
	}

	public String getVehiclePlate() {
		return this.vehiclePlate;
	}
	public void setVehiclePlate(String vehiclePlate) {
		this.vehiclePlate = vehiclePlate;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and read back as null, so unset values survive
		// the round trip.
		dest.writeString(dateIrregularity);
		dest.writeString(irregularityId);
		dest.writeString(irregularityNumber);
		dest.writeString(vehicleType);
		dest.writeString(irregularityValue);
		dest.writeString(maturityDate);
		dest.writeString(vehiclePlate);
		dest.writeString(irrCodCartaoReg);
	}
}
