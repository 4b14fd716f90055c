/*
 * Carries one goods entry parsed from JSON, with only getters, and every scalar is kept as a
 * string. Codes such as goods_state and goods_verify are therefore compared as text. The class is
 * Serializable, so a whole entry can be put into an Intent or Bundle. For that to work, the
 * GoodsTermModel elements of goods_term must be serializable as well.
 */
package com.syvotix.chemishop.merchantmanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品 (store/goods_list goods_list entries). Fields carry the server's JSON names so Gson fills them.
 * goods_state: 1 出售中, 0/40 已下架, 20 审核中; goods_verify: 0 failed, 1 passed, 10 waiting.
 */
public class GoodsModel implements Serializable {

	private String goods_id;
	private String goods_name;
	/**
	 * Prices stay as the text the server sent, so any arithmetic must parse them first and handle
	 * empty or malformed values.
	 */
	private String goods_price;
	private String goods_marketprice;
	private String gc_id;
	private String gc_name;
	private String gc_parent_id;
	private String gc_parent_name;
	private String goods_project;
	private String goods_tool;
	private String goods_jingle;
	private String car_type;
	private String valid_date;
	private String ncan_use_date;
	private String km_price;
	private String goods_addtime;
	private String goods_state;
	private String is_activity;
	private String goods_verify;
	private String verify_reason;
	private String verify_time;
	/**
	 * Stays null when the JSON carries no goods_term, so callers check it before iterating.
	 */
	private List<GoodsTermModel> goods_term;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}

	public String getGc_parent_id() {
		return gc_parent_id;
	}

	public String getGc_parent_name() {
		return gc_parent_name;
	}

	public String getGoods_project() {
		return goods_project;
	}

	public String getGoods_tool() {
		return goods_tool;
	}

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public String getCar_type() {
		return car_type;
	}

	public String getValid_date() {
		return valid_date;
	}

	public String getNcan_use_date() {
		return ncan_use_date;
	}

	public String getKm_price() {
		return km_price;
	}

	public String getGoods_addtime() {
		return goods_addtime;
	}

	public String getGoods_state() {
		return goods_state;
	}

	public String getIs_activity() {
		return is_activity;
	}

	public String getGoods_verify() {
		return goods_verify;
	}

	public String getVerify_reason() {
		return verify_reason;
	}

	public String getVerify_time() {
		return verify_time;
	}

	public List<GoodsTermModel> getGoods_term() {
		return goods_term;
	}
}
