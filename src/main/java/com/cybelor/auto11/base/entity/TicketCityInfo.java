package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: TicketCityInfo.java 城市信息
 * </p>
 * 
 */
public class TicketCityInfo {
	/** 城市名称 */
	private String mcity_name = "";
	/** 城市代码 */
	private String mcity_code = "";
	/** 城市违章代码 */
	private String mabbr = "";
	/** 轿车引擎有其他消息 */
	private int mengine = 0;
	/** 轿车引擎号 0 需要 1 不需要 2 未知 3 需要完整的 */
	private int mengineno = 0;
	/** 轿车车身有其他消息 */
	private int mclassa = 0;
	/** 轿车车辆识别码 0 需要 1 不需要 2 未知 3 需要完整的 */
	private int mclassno = 0;
	/** 摩托车引擎有其他消息 */
	private int mregist = 0;
	/** 摩托车引擎号码 0 需要 1 不需要 2 未知 3 需要完整的 */
	private int mregistno = 0;

	/**
	 * Keeps the field defaults, empty strings and 0 for every int, so the string getters on a new
	 * object never return null.
	 */
	public TicketCityInfo() {

	}

	/**
	 * Takes nine values in field declaration order. The six ints sit side by side, so a swapped
	 * pair still compiles. Null strings are stored as given and replace the empty defaults.
	 */
	public TicketCityInfo(String mcity_name, String mcity_code, String mabbr, int mengine, int mengineno, int mclassa,
			int mclassno, int mregist, int mregistno) {
		// Explicit call to Object's constructor; the compiler inserts the same call when it is
		// left out.
		super();
		this.mcity_name = mcity_name;
		this.mcity_code = mcity_code;
		this.mabbr = mabbr;
		this.mengine = mengine;
		this.mengineno = mengineno;
		this.mclassa = mclassa;
		this.mclassno = mclassno;
		this.mregist = mregist;
		this.mregistno = mregistno;
	}

	/**
	 * @return 城市名称
	 *         <p>
	 *         对应变量：{@link #mcity_name}
	 *         </p>
	 */
	public String getMcity_name() {
		return mcity_name;
	}

	/**
	 * @param 城市名称
	 *            <p>
	 *            对应变量：{@link #mcity_name}
	 *            </p>
	 */
	public void setMcity_name(String mcity_name) {
		this.mcity_name = mcity_name;
	}

	/**
	 * @return 城市代码
	 *         <p>
	 *         对应变量：{@link #mcity_code}
	 *         </p>
	 */
	public String getMcity_code() {
		return mcity_code;
	}

	/**
	 * @param 城市代码
	 *            <p>
	 *            对应变量：{@link #mcity_code}
	 *            </p>
	 */
	public void setMcity_code(String mcity_code) {
		this.mcity_code = mcity_code;
	}

	/**
	 * @return 城市违章代码
	 *         <p>
	 *         对应变量：{@link #mabbr}
	 *         </p>
	 */
	public String getMabbr() {
		return mabbr;
	}

	/**
	 * @param 城市违章代码
	 *            <p>
	 *            对应变量：{@link #mabbr}
	 *            </p>
	 */
	public void setMabbr(String mabbr) {
		this.mabbr = mabbr;
	}

	/**
	 * @return 轿车引擎有其他消息
	 *         <p>
	 *         对应变量：{@link #mengine}
	 *         </p>
	 */
	public int getMengine() {
		return mengine;
	}

	/**
	 * @param 轿车引擎有其他消息
	 *            <p>
	 *            对应变量：{@link #mengine}
	 *            </p>
	 */
	public void setMengine(int mengine) {
		this.mengine = mengine;
	}

	/**
	 * @return 轿车引擎号 0 需要 1 不需要 2 未知 3 需要完整的
	 *         <p>
	 *         对应变量：{@link #mengineno}
	 *         </p>
	 */
	public int getMengineno() {
		// 0 is both the default and a listed code, so an unset field reads the same as an explicit
		// 0.
		return mengineno;
	}

	/**
	 * @param 轿车引擎号
	 *            0 需要 1 不需要 2 未知 3 需要完整的
	 *            <p>
	 *            对应变量：{@link #mengineno}
	 *            </p>
	 */
	public void setMengineno(int mengineno) {
		this.mengineno = mengineno;
	}

	/**
	 * @return 轿车车身有其他消息
	 *         <p>
	 *         对应变量：{@link #mclassa}
	 *         </p>
	 */
	public int getMclassa() {
		return mclassa;
	}

	/**
	 * @param 轿车车身有其他消息
	 *            <p>
	 *            对应变量：{@link #mclassa}
	 *            </p>
	 */
	public void setMclassa(int mclassa) {
		this.mclassa = mclassa;
	}

	/**
	 * @return 轿车车辆识别码 0 需要 1 不需要 2 未知 3 需要完整的
	 *         <p>
	 *         对应变量：{@link #mclassno}
	 *         </p>
	 */
	public int getClassno() {
		// This accessor name drops the M used by the earlier ones. Code that finds properties by
		// accessor name therefore sees classno, regist and registno for the last three fields.
		return mclassno;
	}

	/**
	 * @param 轿车车辆识别码
	 *            0 需要 1 不需要 2 未知 3 需要完整的
	 *            <p>
	 *            对应变量：{@link #mclassno}
	 *            </p>
	 */
	public void setClassno(int mclassno) {
		this.mclassno = mclassno;
	}

	/**
	 * @return 摩托车引擎有其他消息
	 *         <p>
	 *         对应变量：{@link #mregist}
	 *         </p>
	 */
	public int getRegist() {
		return mregist;
	}

	/**
	 * @param 摩托车引擎有其他消息
	 *            <p>
	 *            对应变量：{@link #mregist}
	 *            </p>
	 */
	public void setRegist(int mregist) {
		this.mregist = mregist;
	}

	/**
	 * @return 摩托车引擎号码 0 需要 1 不需要 2 未知 3 需要完整的
	 *         <p>
	 *         对应变量：{@link #mregistno}
	 *         </p>
	 */
	public int getRegistno() {
		return mregistno;
	}

	/**
	 * @param 摩托车引擎号码
	 *            0 需要 1 不需要 2 未知 3 需要完整的
	 *            <p>
	 *            对应变量：{@link #mregistno}
	 *            </p>
	 */
	public void setRegistno(int mregistno) {
		this.mregistno = mregistno;
	}

}
