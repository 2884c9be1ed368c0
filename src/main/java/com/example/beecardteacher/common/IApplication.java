/*
 * Application subclass that loads two fonts from assets once at process start and keeps app-wide
 * state and constants in static fields: the server base address, the endpoint paths appended to
 * it, and preference keys. Other classes read these statics directly. The typefaces therefore stay
 * null until onCreate has run.
 */
package com.example.beecardteacher.common;

import android.app.Application;
import android.graphics.Typeface;

public class IApplication extends Application {
	public static Typeface typeFace;
	public static Typeface fz_typeFace;
	
	/**
	 * These statics are plain mutable fields shared by the whole process. They are not persisted,
	 * so they return to their initial values when the process restarts.
	 */
	public static String issueNumberId = "";
	//老师id
	public static String captainId = "";
	//true:我的课表tab当前看我的学员 false：反之
	public static boolean bln_lookstu = true;
	
	//服务器地址，可用系统属性beecard.server指向别处
	public static final String IP = System.getProperty("beecard.server", "http://203.0.113.10:8080/");
	//注册接口
	public static final String REGSIN = "api/captainRegister.do?";
	//获取验证码
	public static final String GETYZM = "api/noteGet.do?";
	//登入接口
	public static final String LOGIN = "api/captainLogin.do?";
	//找回密码接口
	public static final String FINDPWD = "api/captainFoundPswd.do?";
	//获取标签
	public static final String TAGS = "api/captainFindTags.do?";
	//区域选择
	public static final String AREA = "api/addressFindList.do?";
	//选择学校
	public static final String DIVERSCHOOL = "api/schoolFindList.do?";
	//得到个人中心
	public static final String PeopleCenter = "api/captainFindDetail.do?";
	//设置课程表
	public static final String OPENCLASS = "api/appointEditSet.do?";
	//得到课表设置列表
	public static final String COURSESETSELECT = "api/appointFindList.do?";
	//我的课表
	public static final String LOOKMYCLASS = "api/appointFindMonthList.do?";
	//编辑资料
	public static final String EDITINFO = "api/captainEditInfo.do?";
	//上传图片
	public static final String UPDATEPIC = "api/captainEditPic.do";
	//修改密码
	public static final String UPDATEPWD = "api/captainEditPswd.do";
	//检测更新
	public static final String CHECKUPDATE = "api/captainAndroid.do?";
	//查看学员
	public static final String LOOKSTUDENTS = "api/memberAssessFindList.do?";
	//查看某个学员评价
	public static final String LOOKPJ = "api/memberAssessFind.do?";
	//评价学员
	public static final String EVALUATESTUDENTS = "api/memberAssessAdd.do?";
	//查看历史学员
	public static final String HISTORYSTUDENTS = "api/memberAssessFindHistoryList.do?";
	
	/*保存setting*/
	public static final String SETTING_INFOS = "setting_infos";
	/*保存是否第一次加载*/
	public static final String ISFIRST = "isfirst";
	/*保存更新地址*/
	public static final String UPDATE = "update";
	//保存id
	public static final String ID = "id";
	//保存密码
	public static final String PWD = "pwd";

	@Override
	public void onCreate() {
		super.onCreate();
		// Each font is loaded once here, so every view shares the same Typeface object instead of
		// reading the asset again. createFromAsset throws if the file is missing from assets.
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/huaweixihei.ttf");//华文细黑
		fz_typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/fangzheng.ttf");//方正
	}
}
