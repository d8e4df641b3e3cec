/*
 * Vehicle record that Android can pass between components as a Parcelable: CREATOR builds each
 * copy through the Parcel constructor, which reads the fields back in the order writeToParcel
 * wrote them. The no-arg constructor marks the vehicle as cadastrado, while the Parcel constructor
 * takes that flag from the stream. The four string constants are literal texts, case and spaces
 * included, and no code here checks that type holds one of them.
 */
package com.br.renvavex.android.basics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * writeToParcel and readFromParcel must keep exactly the same field order and types, or fields are
 * read into the wrong places. nomePlaca and ticket are not parceled, so they come back null.
 */
public class Vehicle implements Parcelable {
	
	public static final String TYPE_CAR = "CARRO";
	public static final String TYPE_MOTO = "MOTO";
	public static final String TYPE_TRUCK = "Carga e Descarga";
	public static final String TYPE_MOTO_FRETE = "MotoFrete C/D";
	
	private String vehiclePlate;
	private String type;
	private String active;
	private String lastActivity;
	private Ticket ticket;
	/**
	 * True after the no-arg constructor; a parceled copy gets whatever value was written.
	 */
	private boolean cadastrado;
	private String msgUsuario;
	private String  nomePlaca;
	private int totalBonus;
	private int totalRotativos;
	
	public String getNomePlaca() {
		return nomePlaca;
	}
	
	public void setNomePlaca(String nomePlaca) {
		this.nomePlaca = nomePlaca;
	}
	
	public int getTotalBonus() {
		return totalBonus;
	}
	
	public void setTotalBonus(int totalBonus) {
		this.totalBonus = totalBonus;
	}

	public int getTotalRotativos() {
		return totalRotativos;
	}
	
	public void setTotalRotativos(int totalRotativos) {
		this.totalRotativos = totalRotativos;
	}

	
	public Vehicle() {
		cadastrado = true;
	}
	
	/**
	 * Reads from the parcel's current position, so the parcel must be positioned at the first
	 * string that writeToParcel wrote.
	 */
	public Vehicle(Parcel parcel) {
		readFromParcel(parcel);
	}

	public String getVehiclePlate() {
		return vehiclePlate;
	}

	public void setVehiclePlate(String vehiclePlate) {
		this.vehiclePlate = vehiclePlate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(String lastActivity) {
		this.lastActivity = lastActivity;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public boolean isCadastrado() {
		return cadastrado;
	}

	public void setCadastrado(boolean cadastrado) {
		this.cadastrado = cadastrado;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vehiclePlate);
		dest.writeString(lastActivity);
		dest.writeString(active);
		dest.writeString(type);
		// Written as 1 or 0, because the parcel has no plain boolean write here; readFromParcel
		// treats only 1 as true.
		dest.writeInt(cadastrado ? 1 : 0);
		dest.writeString(msgUsuario);
		dest.writeInt(totalBonus);
		dest.writeInt(totalRotativos);
	}

	public void readFromParcel(Parcel source) {
		vehiclePlate = source.readString();
		lastActivity = source.readString();
		active = source.readString();
		type = source.readString();
		// Any value other than 1, including a stray 0 from a misaligned read, gives false.
		cadastrado = source.readInt() == 1;
		msgUsuario = source.readString();
		totalBonus = source.readInt();
		totalRotativos = source.readInt();
	}
	
	/**
	 * The Android framework finds this public static field by the name CREATOR to rebuild Vehicle
	 * objects and arrays of them from a Parcel.
	 */
	public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
		@Override
		public Vehicle createFromParcel(Parcel parcel) {
			return new Vehicle(parcel);
		}

		@Override
		public Vehicle[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new Vehicle[size];
		}
	};

	/**
	 * @return the msgUsuario
	 */
	public String getMsgUsuario() {
		return msgUsuario;
	}

	/**
	 * @param msgUsuario the msgUsuario to set
	 */
	public void setMsgUsuario(String msgUsuario) {
		this.msgUsuario = msgUsuario;
	}
}
