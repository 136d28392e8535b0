/*
 * Holds the visitor module's shared constants: status flags, device and machine type codes,
 * display levels, board display modes and negative API error codes. Many flags are strings "0"/"1"
 * while others are shorts or booleans, so callers must compare using the same type as the
 * constant. The nested Photo enum manages the module's image files under the web application's vis
 * directory. Each constant names a photo category and subfolder, and it holds a mutable file name
 * used by getPath, save and del. Photo needs a running Struts servlet context because every file
 * path is resolved through it.
 */
package com.zk.vis.util;

import com.zk.common.util.B64;
import com.zk.common.util.PropertiesUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Calendar;
import java.util.Date;

import org.apache.struts2.ServletActionContext;

/**
 * 访客工具类
 *
 */
public class VisConstUtil {
	/**
	 * 默认不弹框检测
	 */
	public static final short VIS_DETECT_NOTSHOW = 0;
	/**
	 * 默认弹框检测
	 */
	public static final short VIS_DETECT_SHOW = 1;
	/**
	 * 已访问
	 */
	public static final boolean VISITED = true;
	/**
	 * 未访问
	 */
	public static final boolean NO_VISITED = false;
	/**
	 * 入
	 */
	public static final short VIS_IN = 0;
	/**
	 * 出
	 */
	public static final short VIS_OUT = 1;
	/**
	 * 异常
	 */
	public static final short VIS_ERROR = 2;
	/**
	 * 已参观
	 */
	public static final String RESERVATION_VISITED = "0";
	/**
	 * 未参观
	 */
	public static final String RESERVATION_NO_VISITED = "1";
	/**
	 * 参观失败
	 */
	public static final String RESERVATION_FAIL = "2";
	/**
	 * 证件照类型
	 */
	public static final Short CERT_PHOTO = 0;
	/**
	 * 采集照类型
	 */
	public static final Short CAPTURE_PHOTO = 1;
	/**
	 * 设置展示级别:全部展示
	 */
	public static final String VIS_SET_LEVEL_ALL = "0";
	/**
	 * 设置展示级别:展示员工信息
	 */
	public static final String VIS_SET_LEVEL_EMPINFO = "1";
	/**
	 * 设置展示级别:不展示
	 */
	public static final String VIS_SET_LEVEL_NONE = "2";
	/**
	 * 设置展示级别:组合开门
	 */
	public static final String VIS_SET_LEVEL_COMBOPEN = "3";
	/**
	 * 访客PIN前缀
	 */
	public static final String VIS_PIN = "8";
	/**
	 * 访客PIN长度
	 */
	public static final Integer VIS_PIN_LENGTH = 9;
	/**
	 * 访客登陆员工选择
	 */
	public static final int VIS_EMP_SELECT_PAGESIZE = 3;
	/**
	 * 0-一维码
	 */
	public static final String VIS_PRINT_ONEBARCODE = "0";
	/**
	 * 1-二维码
	 */
	public static final String VIS_PRINT_QRCODE = "1";
	/**
	 * 发卡成功后不自动打印凭证
	 */
	public static final String VIS_IS_PRINT_FALSE = "0";
	/**
	 * 发卡成功后自动打印凭证
	 */
	public static final String VIS_IS_PRINT_TRUE = "1";
	/**
	 * 不自动发卡
	 */
	public static final String VIS_IS_ISSUECARD_FALSE = "0";
	/**
	 * 自动发卡
	 */
	public static final String VIS_IS_ISSUECARD_TRUE = "1";
	/**
	 * 访客编号初始化
	 */
	public static final String VISIT_NUMBER = "";
	/**
	 * 系统模块
	 */
	public static final String SYSTEM_MODULE = "pers,acc,att,vid,ele,vis,park,base,adms,dashboard";
	/**
	 * 自动登录
	 */
	public static final String VIS_IS_DEFAULTLOGIN_TRUE = "1";
	/**
	 * The auto-login flags are strings "1" and "0", not booleans, so compare them with equals.
	 */
	public static final String VIS_IS_DEFAULTLOGIN_FALSE = "0";

	/**
	 * IPC采集设备
	 */
	public static final String VIS_CAPTURE_IPC = "IPC";
	/**
	 * USB采集设备
	 */
	public static final String VIS_CAPTURE_USB = "USB";
	/**
	 * 双目相机采集设备
	 */
	public static final String VIS_CAPTURE_DUALCAMERA = "DualCa";
	/**
	 * USB高拍仪
	 */
	public static final String VIS_CERTCAPTURE_USB = "0";
	/**
	 * 高速扫描仪
	 */
	public static final String VIS_CERTCAPTURE_HighSpeed = "1";
	/**
	 * 扫描仪
	 */
	public static final String VIS_CERTCAPTURE_Scanner = "2";
	/**
	 * 双目相机
	 */
	public static final String VIS_CERTCAPTURE_DUALCAMERA = "3";
	/**
	 * 访客机类型：PC端
	 */
	public static final Short VIS_MACHINE_PC = 1;
	/**
	 * 访客机类型：一体机
	 */
	public static final Short VIS_MACHINE_INTEGRATEDMACHINE = 2;
	/**
	 * 访客机类型：立式机
	 */
	public static final Short VIS_MACHINE_STANDMACHINE = 3;
	/**
	 * 访问机类型：台式机
	 */
	public static final Short VIS_MACHINE_DESKMACHINE = 4;
	/**
	 * 访问机类型：第二代台式机
	 */
	public static final Short VIS_MACHINE_DESKMACHINE_SECOND_GENERATION = 5;
	/**
	 * 自动登录密码 (setting vis.autoLoginPassword)
	 */
	public static final String VIS_AUTOLOGIN_PASSWORD = PropertiesUtil.getValue("vis.autoLoginPassword");
	/**
	 * 自动登录部门
	 */
	public static final String VIS_DEPT = "visitor";
	/**
	 * 自动退场时间
	 */
	public static final String VIS_AUTOEXIT_BEGINTIME = "visAutoExitBeginTime";
	/**
	 * 默认授权条模板
	 */
	public static final String VIS_TEMPLATE_DEFAULT = "Default";
	/**
	 * 默认授权条模板中文
	 */
	public static final String VIS_TEMPLATE_DEFAULT_ZH = "默认模板";

	/**
	 * 初始化的来访事由Code
	 */
	public static final String VIS_INITREASON_CODE = "visitReason";

	/**
	 * 初始化的来访地点IP
	 */
	public static final String VIS_INITPLACE_CODE = "127.0.0.1";

	/**
	 * 无标识
	 */
	public static final short VIS_LEVEL_NONE = 0;
	/**
	 * 只下发标识
	 */
	public static final short VIS_LEVEL_ISSUED = 1;
	/**
	 * 只回收标识
	 */
	public static final short VIS_LEVEL_RECOVERY = 2;
	/**
	 * 访客启用：未下发标识
	 */
	public static final short VIS_LEVEL_ISSUED_ERROR = 3;
	/**
	 * 访客禁用：未回收超时标识
	 */
	public static final short VIS_LEVEL_RECOVERY_ERROR = 4;

	/**
	 * 服务商看板-显示等待进入的访客信息
	 */
	public static final short ATTR_SHOW_IN = 0;

	/**
	 * 服务商看板-显示已进入的访客信息
	 */
	public static final short ATTR_SHOW_OUT = 1;

	/**
	 * 服务商看板-显示等待进入及已进入的访客信息
	 */
	public static final short ATTR_SHOW_IN_OUT = 2;

	/**
	 * 服务商看板-显示拜访我的访客信息
	 */
	public static final short ATTR_SHOW_VISITOR = 3;

	/**
	 * 服务商看板-显示等待进入和拜访我的访客信息
	 */
	public static final short ATTR_SHOW_IN_VISITOR = 4;

	/**
	 * 服务商看板-显示已进入和拜访我的访客信息
	 */
	public static final short ATTR_SHOW_OUT_VISITOR = 5;

	/**
	 * 服务商看板-显示等待进入、已进入和拜访我的访客信息
	 */
	public static final short ATTR_SHOW_ALL = 6;

	/**
	 * 程序异常
	 */
	public static final int API_PROGRAM_ERROR = -1;
	/**
	 * 访客证件被占用
	 */
	public static final int API_VISITOR_CARDNOUSED = -23;
	/**
	 * 页码错误
	 */
	public static final int API_WRONG_PAGE = -90;
	/**
	 * 页码大小错误
	 */
	public static final int API_PAGE_OVERSIZE = -91;
	/**
	 * 分页参数不能为空
	 */
	public static final int API_PAGE_NOTNULL = -92;
	/**
	 * 接口PersonPin不能为空
	 */
	public static final int API_PERSPERSONPIN_NOTNULL = -240;
	/**
	 * 接口certType不能为空
	 */
	public static final int API_CERTTYPE_NOTNULL = -241;
	/**
	 * 接口certNum不能为空
	 */
	public static final int API_CERTNUM_NOTNULL = -242;
	/**
	 * 接口visitEmpName不能为空
	 */
	public static final int API_VISITEMPNAME_NOTNULL = -243;
	/**
	 * 预约信息修改，参观状态为已参观
	 */
	public static final int API_WRONG_RESERVATED = -244;
	/**
	 * 预约信息登记，参观人员状态为已登记
	 */
	public static final int API_WRONG_REGISTRATIONED = -245;
	/**
	 * 接口visitReason不能为空
	 */
	public static final int API_VISITREASON_NOTNULL = -246;
	/**
	 * 接口visitDate不能为空
	 */
	public static final int API_VISITDATE_NOTNULL = -247;
	/**
	 * 接口接待信息为空
	 */
	public static final int API_RESERVATION_NULL = -248;
	/**
	 * 格式错误
	 */
	public static final int API_WRONG_TIMEFORMAT = -249;
	/**
	 * 证件类型不存在
	 */
	public static final int API_CERTTYPE_NOTEXIST = -250;
	/**
	 * 身份号码格式不正确
	 */
	public static final int API_ERROR_IDCARD = -251;
	/**
	 * 参观时间不能大于离开时间
	 */
	public static final int API_WRONG_TIME = -252;
	/**
	 * 参观用户不存在
	 */
	public static final int API_PERSON_NOTFOUND = -253;
	/**
	 * 访问人员属于黑名单人员，不能预约
	 */
	public static final int API_VISITOR_BLACKLIST = -254;
	/**
	 * 访客已访问
	 */
	public static final int API_VISITPERSON_ISVISIT = -255;
	/**
	 * 离开访问人不在登记列表中,或访客未登记
	 */
	public static final int API_EXIT_NotRegistr = -256;
	/**
	 * 离开访问人不存在
	 */
	public static final int API_EXIT_NOTEXIST = -257;
	
	/**
	 * Each constant stands for one photo category and fixes the subfolder name under vis. Enum
	 * constants are singletons, so the fileName set on a constant is kept per thread: concurrent
	 * requests do not see each other's names.
	 */
	public static enum Photo {
		/*** 证件照 ***/
		CERTPHOTO("certPhoto", ""),
		/*** 采集照 ***/
		HEADPORTRAIT("headPortrait", ""),
		/*** 进场拍摄访客 ***/
		ENTRYPHOTO("entryPhoto", ""),
		/*** 离场拍摄访客 ***/
		EXITPHOTO("exitPhoto", ""),
		/*** 签名访客 ***/
		SIGNATUREPHOTO("signaturePhoto", ""),
		/*** 访客上传名片 ***/
		BUSINESSCARDPHOTO("businessCardPhoto",""),
		/*** 进货拍摄 ***/
		ENTERGOODSPHOTO("enterGoodsPhoto",""), 
		/*** 出货拍摄 ***/
		EXITGOODSPHOTO("exitGoodsPhoto",""), 
		/**
		 * The trailing semicolon ends the constant list so fields and methods can follow; every
		 * constant starts with fileName "".
		 */
		;
		
		/**
		 * Used both as the subfolder under vis and as the name returned by getName.
		 */
		public final String name;
		/**
		 * Mutable state on a shared constant, kept per thread: its current value applies to every
		 * later getPath and single-argument save call of the same thread (request).
		 */
		private final ThreadLocal<String> fileName;

		/**
		 * Enum constructors run once per constant at class load; the constants above all pass ""
		 * for fileName.
		 */
		Photo(String name, String fileName) {
			this.name = name;
			this.fileName = ThreadLocal.withInitial(() -> fileName);
		}

		/**
		 * Changes the file name of this constant for the current thread only.
		 */
		public void setFileName(String fileName) {
			this.fileName.set(fileName);
		}

		public String getName() {
			return name;
		}

		/**
		 * Builds a relative, forward-slash path from the current fileName. For example,
		 * HEADPORTRAIT with fileName "v12" gives "vis/headPortrait/v12.jpg".
		 */
		public String getPath() {
			return "vis/" + name + "/" + fileName.get() + ".jpg";
		}
		/**
		 * 文件保存
		 * 
		 * @param imgStr
		 */
		public void save(String imgStr) {
			// The target is the real disk directory for vis/name, and the file is named with the
			// fileName currently stored on the constant for this thread plus ".jpg".
			String filePath = getRealPath();
			File photoFile = new File(new File(filePath), fileName.get() + ".jpg");
			// When the folder is missing it is created and there is nothing to delete. Otherwise
			// any old file with the same name is removed first, so the new image replaces it.
			if (!photoFile.getParentFile().exists()) {
				photoFile.getParentFile().mkdirs();
			} else if (photoFile.exists()) {
				photoFile.delete();
			}
			String imgFilePath = photoFile.getPath();
			// The image string and the absolute target path are handed to B64.GenerateImage, which
			// does the actual writing.
			B64.GenerateImage(imgStr, imgFilePath);
		}
		
		public String getRealPath(){
			// Resolves through the current Struts servlet context, so it works only where
			// ServletActionContext has a servlet context; the path uses the platform separator.
			return ServletActionContext.getServletContext().getRealPath(File.separator + "vis" + File.separator + name);
		}
		/**
		 * 文件保存
		 * 
		 * @param imgStr
		 * @param fileName
		 */
		public void save(String imgStr, String fileName) {
			// 如果是base64字串
			if(!imgStr.contains(".")) {
				// This sets this thread's fileName before the one-argument save reads it, so the
				// name is also left in place for the thread's later getPath calls.
				setFileName(fileName);
				save(imgStr);
			}
		}
		/**
		 * 删除图片
		 * @param fileName
		 */
		public void del(String fileName) {
			// The name is given explicitly, so deletion does not read or change the fileName
			// field.
			String filePath = getRealPath();
			File photoFile = new File(new File(filePath), fileName + ".jpg");
			// A missing file is skipped silently; the result of delete is not checked.
			if(photoFile.exists()){
				photoFile.delete();
			}
		}
		/**
		 * 删除以前图片
		 * 
		 * @param keptMonth 图片保留月数
		 */
		public void delOldPhotos(String keptMonth) {
			// This runs before the try block, so a non-numeric keptMonth throws
			// NumberFormatException to the caller instead of being printed.
			int photoSaveMonth = Integer.parseInt(keptMonth);
			Calendar cal = Calendar.getInstance();
			// The cutoff is now minus keptMonth months. With keptMonth "3", every entry created at
			// or before the moment three months ago is deleted.
			cal.add(Calendar.MONTH, -photoSaveMonth);
			try { 
				String filePath = getRealPath();
				File root = new File(filePath);
				if(root.exists()){
					// 历史图片路径下所有文件
					File[] files = root.listFiles();
					// Only the entries directly in this category folder are checked; there is no
					// recursion. If listFiles returns null, the resulting exception is caught
					// below.
					for (File file : files) {
						Path path = Paths.get(filePath + File.separator + file.getName());
						// The attributes are read without following symbolic links, so a link's
						// own creation time is used and not its target's.
						BasicFileAttributeView basicview = Files.getFileAttributeView(path, BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
						BasicFileAttributes attr = basicview.readAttributes();
						// 文件或目录产生时间
						Date createDate = new Date(attr.creationTime().toMillis());
						// 超时的数据
						if (createDate.getTime() <= cal.getTime().getTime()) {
							// File.delete removes a file or an empty directory; a non-empty
							// subdirectory stays, and failures are not reported.
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				// Any failure stops the loop at that entry, and the stack trace is printed, so
				// later files in the folder are left for the next run.
				e.printStackTrace();
			}
		}
	}
}
