/*
 * Logged-in user record kept in afinal's "User" table. setCurrentUser clears the table and saves
 * the given user. getCurrentUser queries the table on every call and returns its first row, so all
 * callers read the stored user rather than a copy held in memory. All fields are strings with
 * getters and setters for the mapper.
 */
package com.bm.qimilife.bean;

import com.bm.qimilife.APP;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 登录用户，存于 afinal 的 "User" 表，只保留一行。
 */
@Table(name = "User")
public class User implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	public String id;
	public String userName;
	public String phone;
	public String faceImage;
	public String point;
	public String plotId;
	public String plotName;
	public String plotAddress;
	public String lat;
	public String lng;
	public String shippingAddressId;

	public User() {
	}

	/** 每次都从数据库读第一行，没有时返回 null */
	public static User getCurrentUser() {
		FinalDb db = APP.getDataDb();
		List<User> list = db.findAll(User.class);
		// A null or empty result gives null, so callers must handle the case of no logged-in user.
		// If several rows exist, only the first is returned.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/** 先删除旧的用户，再保存新的 */
	public static void setCurrentUser(User user) {
		FinalDb db = APP.getDataDb();
		// Deleting before saving keeps at most one row. The two are separate calls, so if save
		// throws after the delete, no user is stored.
		db.deleteAll(User.class);
		db.save(user);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFaceImage() {
		return faceImage;
	}

	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPlotId() {
		return plotId;
	}

	public void setPlotId(String plotId) {
		this.plotId = plotId;
	}

	public String getPlotName() {
		return plotName;
	}

	public void setPlotName(String plotName) {
		this.plotName = plotName;
	}

	public String getPlotAddress() {
		return plotAddress;
	}

	public void setPlotAddress(String plotAddress) {
		this.plotAddress = plotAddress;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getShippingAddressId() {
		return shippingAddressId;
	}

	public void setShippingAddressId(String shippingAddressId) {
		this.shippingAddressId = shippingAddressId;
	}

}
