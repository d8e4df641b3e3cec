/*
 * Holds a user's profile and account state: identity and contact fields, verification statuses,
 * balances in several forms, and lists of irregularities, vehicles and tickets. The lists start
 * empty, the getters return the stored lists themselves, and the setters replace them whole. The
 * balance is kept three ways, as the totalBalance string, the saldo float and the saldoExibicao
 * display string. getSaldoInteiro derives a whole part from totalBalance and decreaseBalance
 * rewrites totalBalance, and neither updates saldo or saldoExibicao.
 */
package com.br.renvavex.android.basics;

import com.br.renvavex.android.util.Util;

import java.util.ArrayList;
import java.util.List;

public class User {

	/**
	 * These fields are public and also have getters and setters, so direct field access and the
	 * accessors read and write the same values.
	 */
	public int id;
	public int logado;
	public String name = "";
	public String celPhoneNumber = "";
	public String password = "";
	public String birthday = "";
	public String email = "";
	public String sex = "";
	public String cgccpf = "";
	/**
	 * The three verification statuses start at 1, not 0.
	 */
	public int celPhoneNumberStatus = 1;
	public int cgccpfStatus = 1;
	public int emailStatus = 1;
	public String uf = "";
	private String globalId;
	/**
	 * Starts null, so getSaldoInteiro in CET flavors and decreaseBalance both throw until it is
	 * set.
	 */
	private String totalBalance;
	private String saldoInteiro = "";
	private String saldoExibicao = "";
	private float saldo;
	private List<Irregularity> irregularityList = new ArrayList<Irregularity>();
	private List<Vehicle> vehicleList = new ArrayList<Vehicle>();
	private List<Ticket> ticketList = new ArrayList<Ticket>();

	/**
	 * In CET flavors, returns the whole part after the first '$' in totalBalance; for
	 * example, "R$ 12,50" splits into "R" and " 12,50", giving "12". The result is cached in
	 * saldoInteiro, so an empty balance returns the last cached value. A null balance throws
	 * NullPointerException, and one with no '$', or ending in '$', throws
	 * ArrayIndexOutOfBoundsException. Other flavors return totalBalance unchanged.
	 */
	public String getSaldoInteiro() {
		if(Util.isAnyCETBuildFlavor()){
			if (!getTotalBalance().isEmpty()){
				String[] splitDecimal = getTotalBalance().split("[$]");
				// Only the digits before the decimal comma are kept; a balance with no comma
				// returns all the trimmed text after '$'.
				saldoInteiro = splitDecimal[1].trim().split(",")[0];
			}
			return saldoInteiro;
		}else{
			return getTotalBalance();
		}
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCelPhoneNumber() {
		return celPhoneNumber;
	}

	public void setCelPhoneNumber(String celPhoneNumber) {
		this.celPhoneNumber = celPhoneNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getTotalBalance() {
		return totalBalance;
	}

	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public List<Ticket> getTicketList() {
		return ticketList;
	}

	public void setTicketList(List<Ticket> ticketList) {
		this.ticketList = ticketList;
	}

	public List<Vehicle> getVehicleList() {
		return vehicleList;
	}

	public void setVehicleList(List<Vehicle> vehicleList) {
		this.vehicleList = vehicleList;
	}

	public List<Irregularity> getIrregularityList() {
		return irregularityList;
	}

	public String getCgccpf() {
		return cgccpf;
	}

	public void setCgccpf(String cgccpf) {
		this.cgccpf = cgccpf;
	}

	public void setIrregularityList(List<Irregularity> irregularityList) {
		this.irregularityList = irregularityList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLogado() {
		return logado;
	}

	public void setLogado(int logado) {
		this.logado = logado;
	}

	/**
	 * Gives one plate per ticket in list order: an empty list gives an empty array, a ticket with
	 * no plate leaves null in its slot, and a null ticket in the list throws NullPointerException.
	 */
	public String[] getPlatesFromTicketList() {
		String[] plates = new String[ticketList.size()];
		int i = 0;
		for (Ticket ticket : ticketList) {
			plates[i] = ticket.getVehiclePlate();
			i++;
		}
		return plates;
	}

	/**
	 * Appends without checking for the plate already in the list, so the same plate can appear
	 * twice; the new Vehicle gets cadastrado true from its constructor.
	 */
	public void addVehicle(String plate, String type) {
		Vehicle vehicle = new Vehicle();
		vehicle.setVehiclePlate(plate);
		vehicle.setType(type);
		vehicleList.add(vehicle);
	}

	/**
	 * Parses totalBalance as a plain decimal such as "12.5"; a null balance throws
	 * NullPointerException and a formatted one like "R$ 12,50" throws NumberFormatException. For
	 * example, "12.5" minus 2.0 stores "10.5". The stored text uses Double's string form, so whole
	 * results gain ".0" (for example "10.0"), and very large or small values use exponent form.
	 * saldo and saldoExibicao are left unchanged.
	 */
	public void decreaseBalance(double debit) {
		Double tB = Double.parseDouble(totalBalance) - debit;
        totalBalance = String.valueOf(tB);
	}
	
	public int getCelPhoneNumberStatus(){
		return celPhoneNumberStatus;
	}
	
	public void setCelPhoneNumberStatus(int celPhoneNumberStatus){
		this.celPhoneNumberStatus = celPhoneNumberStatus;
	}
	
	public int getCgccpfStatus(){
		return cgccpfStatus;
	}
	
	public void setCgccpfStatus(int cgccpfStatus){
		this.cgccpfStatus = cgccpfStatus;
	}
	
	public int getEmailStatus(){
		return emailStatus;
	}
	
	public void setEmailStatus(int emailStatus){
		this.emailStatus = emailStatus;
	}

	public String getSaldoExibicao() {
		return saldoExibicao;
	}

	public void setSaldoExibicao(String saldoExibicao) {
		this.saldoExibicao = saldoExibicao;
	}

	public float getSaldo() {
		return saldo;
	}

	public void setSaldo(float saldo) {
		this.saldo = saldo;
	}
}
