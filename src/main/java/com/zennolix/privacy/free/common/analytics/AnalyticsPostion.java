/*
 * Enumerates tracking points, each constant binding an event key string to an integer code given
 * in its declaration. Nothing is computed: the constructor stores both arguments once per constant
 * when the enum class initializes, and the two getters return them unchanged. Codes mostly rise in
 * declaration order, block by block for each feature, but they are not unique, so a code alone
 * does not identify a constant. The code is also independent of ordinal(). Callers pick a constant
 * and read its key, its code or both.
 */
package com.zennolix.privacy.free.common.analytics;

/**
 * 线上统计
 * 
 */
public enum AnalyticsPostion {

    /**
     * Codes 1 to 15 run consecutively from here. Codes 1 to 8 are reused later by the fingerprint
     * constants, so POSITION_VIRUS_SCAN and POSITION_LOCK_FINGER_FUN_ON both return 1 from
     * getPostion() while their keys differ.
     */
    POSITION_VIRUS_SCAN("ia_virus_scan", 1), // 病毒查杀扫描

    POSITION_VIRUS_KILL_VIRUS("ia_virus_kill_virus", 2), // 病毒查杀查杀病毒

    POSITION_VIRUS_KILL_FLAW("ia_virus_kill_flaw", 3), // 病毒查杀查杀安全隐患

    POSITION_VIRUS_KILL_SECRECY("ia_virus_kill_secrecy", 4), // 病毒查杀查杀隐私泄漏

    POSITION_VIRUS_ONEKEY_KILL("ia_virus_onekey_kill", 5), // 病毒查杀一键查杀

    /**
     * The key need not echo the constant name: this constant's key is
     * "ia_virus_realtime_monitor_in_result". Code that searches for a reported key has to match
     * the string, not the identifier.
     */
    POSITION_VIRUS_REALTIMECARD_IN_RESULT("ia_virus_realtime_monitor_in_result", 6), // 结果页实时监控卡片点击次数

    POSITION_VIRUS_REALTIMECARD_IN_SUC("ia_virus_realtime_monitor_in_suc", 7), // 实时监控结果卡片点击次数

    POSITION_VIRUS_APPLOCKCARD_IN_SUC("ia_virus_applock_in_suc", 8), // 应用锁卡片点击次数

    POSITION_VIRUS_CLEAN_SUC_PAGE("ia_virus_cleansuc_page", 9), // 清理完成页面展示次数

    /**
     * From here many constants use the POSTITION_ prefix instead of POSITION_. Both spellings are
     * ordinary constants of the same enum, so references must use the exact identifier.
     */
    POSTITION_VIRUS_REALTIME_SCAN("ia_virus_realtime_scan", 10), // 病毒查杀页面开启实时监控

    POSTITION_VIRUS_REALTIME_RESULT_PAGE("ia_virus_realtime_result_page", 11), // 手机杀毒中积极防护

	POSTITION_VIRUS_REALTIME_KILL("ia_virus_realtime_kill", 12), // 病毒监控功能查杀病毒次数

	POSTITION_APPLOCK_HOME("ia_applock_home_click", 13), // 主界面的应用锁入口

	POSTITION_APPLOCK_LOCKAPP("ia_applock_lockapp", 14), // 选择安装应用中设置锁

	POSTITION_APPLOCK_FIND_PWD("ia_applock_find_pwd", 15), // 忘记密码问题

	/**
	 * Code 16 is shared by this constant and the next three. getPostion() returns 16 for all four,
	 * and only the key or the constant itself tells them apart. Example: "ia_home_virus_in" and
	 * "ia_home_security_level" both report 16, yet their ordinal() values are 15 and 18.
	 */
	POSTITION_HOME_VIRUS_IN("ia_home_virus_in", 16), // 主页进入病毒查杀

	POSTITION_HOME_NOTICE_MA_IN("ia_home_notice_ma_in", 16), // 主页进入通知管理

	POSTITION_HOME_PRIVATE_PIC_IN("ia_home_private_pic_in", 16), // 主页进入私密照片

	POSTITION_HOME_SECURITY_LEVEL("ia_home_security_level", 16), // 主页安全等级

	/**
	 * After the shared 16, numbering resumes at 17 and runs consecutively through 264, so the
	 * duplicated block does not shift any later code.
	 */
	POSTITION_HOME_OPEN_RT_IN_SL("ia_home_open_rt_in_sl", 17), // 主界面系统保护盾中，开启病毒实时监控功能

	POSTITION_HOME_OPEN_NOTI_IN_SL("ia_home_open_noti_in_sl", 18), // 主界面系统保护盾中，开启监控被操作广播

	POSTITION_HOME_SL_ONEKEY_OPEN("ia_home_sl_onekey_open", 19), // 点击主界面的全部一键开启

	POSTITION_HOME_FEEDBACK_BY_EMAIL("ia_home_feedback_by_email", 20), // 反馈界面中通过邮件反馈

	POSTITION_HOME_FEEDBACK_SUC("ia_home_feedback_suc", 21), // 反馈界面中，显示邮件反馈成功

	POSTITION_HOME_CHECKUPDATE("ia_home_checkupdate", 22), // 设置页面检查更新按钮

	POSTITION_HOME_PC_SCAN("ia_home_pc_scan", 23), // 首页手机清理的扫描一次

	POSTITION_PHONECLEAN_SCANFIN("ia_phoneclean_scanfin", 24), // 首页手机综合清理扫描结束

	POSTITION_PHONECLEAN_CLEAN("ia_phoneclean_clean", 25), // 首页手机综合清理

	POSTITION_PHONECLEAN_SYSTEMCLEAN("ia_phoneclean_systemclean", 26), // 综合清理的系统垃圾清理

	POSTITION_PHONECLEAN_JUNKCLEAN("ia_phoneclean_junkclean", 27), // 综合清理的第三方垃圾清理

	POSTITION_PHONECLEAN_ADCLEAN("ia_phoneclean_adclean", 28), // 综合清理的广告图清理

	POSTITION_PHONECLEAN_APKCLEAN("ia_phoneclean_apkclean", 29), // 综合清理的安装包清理

	POSTITION_PHONECLEAN_MEMORYCLEAN("ia_phoneclean_memoryclean", 30), // 综合清理的内存清理

    /**
     * Each _show entry in the ia_rp_ blocks is followed directly by its _click entry with the next
     * code, for example 31 and 32 here. The two halves of a pair always differ by one.
     */
    POSTITION_RP_PC_SYSCACH_SHOW("ia_rp_pc_syscach_show", 31), // 首页红点手机清理系统垃圾展示次数

    POSTITION_RP_PC_SYSCACH_CLICK("ia_rp_pc_syscach_click", 32), // 首页红点手机清理系统垃圾点击次数

    POSTITION_RP_PC_APPLOCK_SHOW("ia_rp_pc_applock_show", 33), // 首页红点应用锁锁定展示次数

    POSTITION_RP_PC_APPLOCK_CLICK("ia_rp_pc_applock_click", 34), // 首页红点应用锁锁定点击次数

    POSTITION_RP_PC_SECMSG_SHOW("ia_rp_pc_secmsg_show", 35), // 新消息提示展示次数

    POSTITION_RP_PC_SECMSG_CLICK("ia_rp_pc_secmsg_click", 36), // 新消息提示点击次数

    POSTITION_FULLSCAN_SCANFIN("ia_fullscan_scanfin", 37), // 全面清理扫描完成

    POSTITION_FULLSCAN_CLEAN("ia_fullscan_clean", 38), // 全面清理

    POSTITION_FULLSCAN_CLEANVIRUS("ia_fullscan_cleanvirus", 39), // 全面清理页面清理病毒

    POSTITION_FULLSCAN_CLEANFLAW("ia_fullscan_cleanflaw", 40), // 全面清理页面清理安全隐患

    POSTITION_FULLSCAN_CLEANSECURYCY("ia_fullscan_cleansecurcy", 41), // 全面清理页面清理隐私泄漏

    POSTITION_FULLSCAN_RP_SHOW("ia_fullscan_rp_show", 42), // 首页手机清理右上角全面清理

    POSTITION_FULLSCAN_RP_CLICK("ia_fullscan_rp_click", 43), // 首页手机清理右上角全面清理

    POSTITION_RP_FS_APPLOCK_SHOW("ia_rp_fs_applock_show", 44), // 全面清理结果页应用锁卡片

    POSTITION_RP_FS_APPLOCK_CLICK("ia_rp_fs_applock_click", 45), // 全面清理结果页应用锁卡片

    POSTITION_RP_PC_PHONECLEAN_SHOW("ia_rp_pc_phoneclean_show", 46), // 首页手机清理界面展示手机清理卡片

    POSTITION_RP_PC_PHONECLEAN_CLICK("ia_rp_pc_phoneclean_click", 47), // 首页手机清理界面点击手机清理卡片

    POSTITION_RP_PC_NOTDISTURB_SHOW("ia_rp_pc_notditurb_show", 48), // 首页手机清理界面展示消息免打扰卡片

    POSTITION_RP_PC_NOTDISTURB_CLICK("ia_rp_pc_notdisturb_click", 49), // 首页手机清理界面点击消息免打扰卡片

    /**
     * The _sm_ and _nd_ result-page groups, codes 50 to 61, list the same three cards in the same
     * order as show/click pairs. Their key texts are not formed alike, though:
     * "ia_rp_sm_virus_show" against "ia_rp_nd_virusscan_show". The identifier does not predict the
     * key.
     */
    POSTITION_RP_SM_PHONECLEAN_SHOW("ia_rp_sm_phoneclean_show", 50), // 消息免打扰结果页面展示手机清理卡片

    POSTITION_RP_SM_PHONECLEAN_CLICK("ia_rp_sm_phoneclean_click", 51), // 消息免打扰结果页面点击手机清理卡片

    POSTITION_RP_SM_VIRUSSCAN_SHOW("ia_rp_sm_virus_show", 52), // 消息免打扰结果页面展示病毒查杀卡片

    POSTITION_RP_SM_VIRUSSCAN_CLICK("ia_rp_sm_virus_click", 53), // 消息免打扰结果页面点击病毒查杀卡片

    POSTITION_RP_SM_APPLOCK_SHOW("ia_rp_sm_applock_show", 54), // 消息免打扰结果页面展示应用锁卡片

    POSTITION_RP_SM_APPLOCK_CLICK("ia_rp_sm_applock_click", 55), // 消息免打扰结果页面点击应用锁卡片

    POSTITION_RP_ND_PHONECLEAN_SHOW("ia_rp_nd_phoneclean_show", 56), // 消息免打扰结果页面展示手机清理卡片

    POSTITION_RP_ND_PHONECLEAN_CLICK("ia_rp_nd_phoneclean_click", 57), // 消息免打扰结果页面点击手机清理卡片

    POSTITION_RP_ND_VIRUSSCAN_SHOW("ia_rp_nd_virusscan_show", 58), // 消息免打扰结果页面展示病毒查杀卡片

    POSTITION_RP_ND_VIRUSSCAN_CLICK("ia_rp_nd_virusscan_click", 59), // 消息免打扰结果页面点击病毒查杀卡片

    POSTITION_RP_ND_APPLOCK_SHOW("ia_rp_nd_applock_show", 60), // 消息免打扰结果页面展示应用锁卡片

    POSTITION_RP_ND_APPLOCK_CLICK("ia_rp_nd_applock_click", 61), // 消息免打扰结果页面点击应用锁卡片

    /**
     * The ia_nd_ entries (62 to 66) and the ia_sm_ entries (68 to 72) follow the same sequence:
     * use, click_msg, clean_msg, clean_suc, switch_off. The ia_sm_ group adds a switchim_on entry
     * at 73 with no ia_nd_ counterpart.
     */
    POSTITION_ND_USE("ia_nd_use", 62), // 消息免打扰界面，使用消息免打扰事件统计

    POSTITION_ND_CLICK_MSG("ia_nd_click_msg", 63), // 消息免打扰界面，卡片点击记录

    POSTITION_ND_CLEAN_MSG("ia_nd_clean_msg", 64), // 消息免打扰界面，点击卡片里的一键清理

    POSTITION_ND_CLEAN_SUC("ia_nd_clean_suc", 65), // 消息免打扰界面，一键清理成功，清理了多少条消息

    POSTITION_ND_SWITCH_OFF("ia_nd_switch_off", 66), // 消息免打扰界面，关闭消息免打扰功能，即点击后如果为关，则统计

    POSTITION_HOME_CLICK_SM("ia_home_click_sm", 67), // 主界面消息免打扰按钮点击事件

    POSTITION_SM_USE("ia_sm_use", 68), // 游戏加速界面，使用消息免打扰事件统计

    POSTITION_SM_CLICK_MSG("ia_sm_click_msg", 69), // 游戏加速界面，卡片点击记录

    POSTITION_SM_CLEAN_MSG("ia_sm_clean_msg", 70), // 游戏加速界面，点击卡片里的一键清理

    POSTITION_SM_CLEAN_SUC("ia_sm_clean_suc", 71), // 游戏加速界面，一键清理成功，清理了多少条消息

    POSTITION_SM_SWITCH_OFF("ia_sm_switch_off", 72), // 游戏加速界面，关闭消息免打扰功能，即点击后如果为关，则统计

    POSTITION_SM_SWITCHIM_ON("ia_sm_switchim_on", 73), // 游戏加速界面，打开消息免打扰功能，即点击后如果为开，则统计

    /**
     * The KPI tags appear only in the trailing comments. The key strings do not contain them, so
     * getName() never yields a tag.
     */
    POSITION_BATTERY_ENTER("ia_battery_enter", 74), // 电池管理界面进入（KPI-AM-BAT-ENTER）

    POSITION_BATTERY_SCAN_LIST("ia_battery_scan_list", 75), // 出现耗电列表（扫描结束）的用户（KPI-AM-BAT-SCANRESULT）

    POSITION_BATTERY_CLEAN("ia_battery_clean", 76), // “一键加电”的点击次数（KPI-AM-BAT-CLEAN）

    POSITION_BATTERY_PERMISSION_DIALOG("ia_battery_permission_dialog", 77), // 弹“获取手机权限”弹窗的次数（KPI-AM-BAT-PERMDIA）

    POSITION_BATTERY_PERMISSION_DIALOG_NORMAL("ia_battery_permission_dialog_normal", 78), // 弹“获取手机权限”弹窗的次数（普通模式）

    POSITION_BATTERY_PERMISSION_DIALOG_DEEP("ia_battery_permission_dialog_deep", 79), // 弹“获取手机权限”弹窗的次数（管理员模式）

    POSITION_BATTERY_PERMISSION_GET_SUCCESS("ia_battery_permission_get_success", 80), // 获取权限成功的次数（KPI-AM-BAT-PERMGET）

    POSITION_BATTERY_CLEAN_SUCCESS("ia_battery_clean_success", 81), // 加电成功总次数（KPI-AM-BAT-RESULT）（KPI-AM-BAT-CLEANSUCCESS）

    POSITION_CPU_COOL_ENTER("ia_cpu_cool_enter", 82), // CPU降温界面进入统计（KPI-CPU-COOL-ENTER）

    POSITION_CPU_COOL_CLEAN_SUCCESS("ia_cpu_cool_clean_success", 83), // 点击后成功降温的用户统计（KPI-CPU-COOL-RESULT）

    POSITION_CPU_COOL_NO_NEED_CLEAN("ia_cpu_cool_no_need_clean", 84), // CPU降温界面点击后，检测CPU温度不需要降温的次数（KPI-CPU-COOL-NEEDLESS）

    /**
     * The two ia_specail_ blocks, 85 to 94 and 95 to 104, list their entries in the same order.
     * Each entry in the second block therefore has the code of its counterpart in the first plus
     * 10. Example: the cache entries are 88 and 98.
     */
    POSITION_SPECIAL_WHATSAPP_CLEAN_ENTER("ia_specail_whatsapp_clean_enter", 85), // 特殊清理入口whatsapp页面进入

    POSITION_SPECIAL_WHATSAPP_CLEAN_SCAN_RESULT("ia_specail_whatsapp_clean_scan_result", 86), // whatsapp 扫描结束有扫描到垃圾

    POSITION_SPECIAL_WHATSAPP_CLEAN_SCAN_CANCEL("ia_specail_whatsapp_clean_scan_cancel", 87), // whatsapp 扫描结束无任何文件

    /**
     * The constant name ends in _CACHE_CLEAN while the key ends in _cache. The key is not a
     * mechanical transform of the identifier.
     */
    POSITION_SPECIAL_WHATSAPP_CLEAN_CACHE_CLEAN("ia_specail_whatsapp_clean_cache", 88), // 特殊清理页面whatsapp清理垃圾的缓存

    POSITION_SPECIAL_WHATSAPP_CLEAN_DATABASE("ia_specail_whatsapp_clean_database", 89), // 特殊清理页面whatsapp清理垃圾数据库

    POSITION_SPECIAL_WHATSAPP_CLEAN_PHOTO("ia_specail_whatsapp_clean_photo", 90), // 特殊清理页面whatsapp清理垃圾接受的图片

    POSITION_SPECIAL_WHATSAPP_CLEAN_AUDIO("ia_specail_whatsapp_clean_audio", 91), // 特殊清理页面whatsapp清理垃圾接受的音频

    POSITION_SPECIAL_WHATSAPP_CLEAN_VIDEO("ia_specail_whatsapp_clean_video", 92), // 特殊清理页面whatsapp清理垃圾接受的视频

    POSITION_SPECIAL_WHATSAPP_CLEAN_FILE("ia_specail_whatsapp_clean_file", 93), // 特殊清理页面whatsapp清理垃圾接受文件

    POSITION_SPECIAL_WHATSAPP_CLEAN_SUCCESS("ia_specail_whatsapp_clean_success", 94), // 特殊清理完成处理成功

    POSITION_SPECIAL_LINE_CLEAN_ENTER("ia_specail_line_clean_enter", 95), // 特殊清理入口line页面进入

    POSITION_SPECIAL_LINE_CLEAN_SCAN_RESULT("ia_specail_line_clean_scan_result", 96), // line 扫描结束有扫描到垃圾

    POSITION_SPECIAL_LINE_CLEAN_SCAN_CANCEL("ia_specail_line_clean_scan_cancel", 97), // line 扫描结束无任何文件

    POSITION_SPECIAL_LINE_CLEAN_CACHE_CLEAN("ia_specail_line_clean_cache", 98), // 特殊清理页面line清理垃圾的缓存

    POSITION_SPECIAL_LINE_CLEAN_DATABASE("ia_specail_line_clean_database", 99), // 特殊清理页面line清理垃圾数据库

    POSITION_SPECIAL_LINE_CLEAN_PHOTO("ia_specail_line_clean_photo", 100), // 特殊清理页面line清理垃圾接受的图片

    POSITION_SPECIAL_LINE_CLEAN_AUDIO("ia_specail_line_clean_audio", 101), // 特殊清理页面line清理垃圾接受的音频

    POSITION_SPECIAL_LINE_CLEAN_VIDEO("ia_specail_line_clean_video", 102), // 特殊清理页面line清理垃圾接受的视频

    POSITION_SPECIAL_LINE_CLEAN_FILE("ia_specail_line_clean_file", 103), // 特殊清理页面line清理垃圾接受文件

    POSITION_SPECIAL_LINE_CLEAN_SUCCESS("ia_specail_line_clean_success", 104), // 特殊清理完成处理成功

    /**
     * The ia_memory_ block runs from 105 to 119. Keys with _dp_ sit beside keys with _deep_ and
     * are distinct strings, so each is reached only through its own constant.
     */
    POSITION_MEMORY_SCAN("ia_memory_scan", 105), // 命中扫描

    POSITION_MEMORY_SHOW_LIST("ia_memory_show_list", 106), // 命中软件数量

    POSITION_MEMORY_CLICK_CLEAN("ia_memory_click_clean", 107), // 提醒卡点击清理

    POSITION_MEMORY_SHOW_CLEAN_DIALOG("ia_memory_show_clean_dialog", 108), // 点击清理后弹窗

    POSITION_MEMORY_CLICK_ORDI_CLEAN("ia_memory_click_ordi_clean", 109), // 普通模式清理

    POSITION_MEMORY_CLICK_DEEP_CLEAN("ia_memory_click_deep_clean", 110), // 管理员模式清理

    POSITION_MEMORY_OPEN_ASSIS("ia_memory_open_assis", 111), // 打开辅助功能

    POSITION_MEMORY_CLEAN_SUC("ia_memory_clean_suc", 112), // 加速总计清理个数

    POSITION_MEMORY_SHOW_DEEP_CARD("ia_memory_show_deep_card", 113), // 深度清理拦截卡展示

    POSITION_MEMORY_CLICK_DEEP_CARD("ia_memory_click_deep_card", 114), // 深度清理卡片点击

    POSITION_MEMORY_SHOW_DEEP_LIST("ia_memory_show_deep_list", 115), // 深度清理结果展示列表

    POSITION_MEMORY_CLICK_DP_CLEAN("ia_memory_click_dp_clean", 116), // 深度清理点击清理

    POSITION_MEMORY_DP_OPEN_ASSIS("ia_memory_dp_open_assis", 117), // 打开辅助功能

    POSITION_MEMORY_DP_CLICK_ITEM("ia_memory_dp_click_item", 118), // 清理软件

    POSITION_MEMORY_DP_ADD_IGNORE("ia_memory_dp_add_ignore", 119), // 加入忽略

    POSITION_WHITELIST_CLICK("ia_whitelist_click", 120), // 白名单点击

	POSITION_WHITELIST_CLICK_ADDBTN("ia_whitelist_click_addbtn", 121), // 点击增加按钮

	POSITION_WHITELIST_ADD_SUC("ia_whitelist_add_suc", 122), // 增加成功的

	POSITION_WHITELIST_REMOVE_ITEM("ia_whitelist_remove_item", 123), // 移除白名单项

	/**
	 * The home-button entries 124 to 128 use the POSITION_HOME_CLICK_ pattern. The entry at 129
	 * that follows uses POSTITION_HOME_, and both patterns name constants of this one enum.
	 */
	POSITION_HOME_CLICK_CF("ia_home_click_cf", 124), // 主界面CF按钮点击

	POSITION_HOME_CLICK_AM("ia_home_click_am", 125), // 主界面电量管理按钮点击

	POSITION_HOME_CLICK_CPU("ia_home_click_cpu", 126), // 主界面CPU降温按钮点击

	POSITION_HOME_CLICK_SB("ia_home_click_sb", 127), // 主界面安全浏览按钮点击

	POSITION_HOME_CLICK_FS("ia_home_click_fs", 128), // 主界面全面扫描按钮点击

	POSTITION_HOME_WIFI("ia_home_wifi", 129), // 主页wifi扫描统计

	POSITION_VIRUS_PHONECLEAN_IN_SUC("ia_virus_phoneclean_in_suc", 130), // 手机清理卡片点击量

	POSITION_VIRUS_NOTDISTURB_IN_SUC("ia_virus_notdisturb_in_suc", 131), // 消息免打扰卡片点击量

	/**
	 * The first key, "ia_home_intercept_fun_in", puts home before intercept, while the constant
	 * name has the reverse order.
	 */
	POSITION_INTERCEPT_HOME_FUN_IN("ia_home_intercept_fun_in", 132), // 智能拦截主页进入次数
	POSITION_INTERCEPT_PERMISSION_OPEN("ia_intercept_permission_open", 133), // 打开权限次数
	POSITION_INTERCEPT_SETTING_CONTACTS("ia_intercept_setting_contacts", 134), // 设置通讯录过滤
	POSITION_INTERCEPT_SETTING_LIST("ia_intercept_setting_list", 135), // 设置骚扰过滤
	POSITION_INTERCEPT_LIST_ADD("ia_intercept_list_add", 136), // 添加黑名单
	POSITION_INTERCEPT_LIST_ADD_CONTACTS("ia_intercept_list_add_contacts", 137), // 从联系人添加黑名单
	POSITION_INTERCEPT_SETTING_RECORD("ia_intercept_setting_record", 138), // 设置来电记录

	/**
	 * This wifi block, 139 to 147, shares its first comment text with POSTITION_HOME_WIFI at 129.
	 * They are still separate constants with different keys and codes.
	 */
	POSTITION_WIFI_SCAN("ia_wifi_scan", 139), // 主页wifi扫描统计

	POSTITION_WIFI_UNCONNECTED("ia_wifi_unconnected", 140), // 主页wifi未连接统计

	/**
	 * The names end in _SCAN_SECURITY and _SCAN_DANGEROUS, but the keys are "ia_wifi_security" and
	 * "ia_wifi_dangerous". Matching by key needs the shorter form.
	 */
	POSTITION_WIFI_SCAN_SECURITY("ia_wifi_security", 141), // 扫描结果安全

	POSTITION_WIFI_SCAN_DANGEROUS("ia_wifi_dangerous", 142), // 扫描结果危险

	POSTITION_WIFI_CLICK_CLEAR("ia_wifi_click_clear", 143), // 点击安全清理

	POSTITION_WIFI_CLICK_CHANGED("ia_wifi_click_changed", 144), // 点击修改wifi信息

	POSTITION_WIFI_CLICK_CONNECT("ia_wifi_click_connect", 145), // 点击连接wifi信息

	POSTITION_WIFI_CONNECT_SUC("ia_wifi_connect_suc", 146), // 安全清理连接成功

	POSTITION_WIFI_SHOW_LIST("ia_wifi_show_list", 147), // 列表wifi信息展示

    POSITION_HOME_CLICK_GAME_SPEED("ia_home_click_game_speed", 148), // 主界面点击游戏加速按钮

    POSITION_GAME_SPEED_CREATE_SHORT_CUT_SUCCESS("ia_game_speed_create_short_cut_success", 149), // 创建快捷方式成功次数

    POSITION_GAME_SPEED_CREATE_SHORT_CUT("ia_game_speed_create_short_cut", 150), // 弹添加快捷方式对话框次数

    POSITION_GAME_SPEED_GO("ia_game_speed_go", 151), // 点击“直接拉我进去”，第一次点击时统计

    POSITION_GAME_SPEED_ADD("ia_game_speed_add", 152), // 用户能够进入添加游戏页，第一次进入页面的时候统计

    POSITION_GAME_SPEED_ADD_SUCCESS("ia_game_speed_add_success", 153), // 添加游戏成功

    POSITION_GAME_SPEED_OPEN_INTERCEPT("ia_game_speed_open_intercept", 154), // 在引导处点击的次数

    POSITION_GAME_SPEED_OPEN_INTERCEPT_SUCCESS("ia_game_speed_open_intercept_success", 155), // 引导开关打开成功次数

    POSITION_GAME_SPEED_OPEN_ASSIS("ia_game_speed_open_assis", 156), // 辅助功能弹对话框次数

    /**
     * The two dialog-answer keys end in "assia_no" and "assia_yes", while the identifiers end in
     * ASSIS_NO and ASSIS_YES. getName() returns the key text exactly as declared.
     */
    POSITION_GAME_SPEED_OPEN_ASSIS_NO("ia_game_speed_open_assia_no", 157), // 对话框中选择否时次数

    POSITION_GAME_SPEED_OPEN_ASSIS_YES("ia_game_speed_open_assia_yes", 158), // 对话框中选择是时次数

	POSITION_APPLOCK_SETTING_SET_NUMBER("ia_applock_setting_set_number", 159), // 在密码选择的对话框中选择纯数字密码次数

	POSITION_APPLOCK_SETTING_MODIFY_PSW("ia_applock_setting_modify_psw", 160), // 修改密码次数

	POSITION_APPLOCK_SETTING_MODIFY_PSW_SUCCESS("ia_applock_setting_modify_psw_success", 161), // 修改成功

	POSITION_SYSTEMCLEAN_CHECK("ia_system_clean_check", 162), // 点击确认清理按钮,请求删除文件

	/**
	 * These three have no comment. They form a consecutive request, _suc and _fail sequence at 163
	 * to 165, the same suffix pattern other success entries in this enum use.
	 */
	POSITION_NS_AD_GET_CONFIG("ia_ad_get_config", 163),
	POSITION_NS_AD_GET_CONFIG_SUC("ia_ad_get_config_suc", 164),
	POSITION_NS_AD_GET_CONFIG_FAIL("ia_ad_get_config_fail", 165),

	POSITION_NS_AD_IN_RESULT_PAGE("ia_ad_in_result_page", 166), // 结果页

    /**
     * The ia_notice_ entries run from 167 to 177. The first five name areas, and the rest come as
     * open/close pairs with the close code one above the open code, for example 172 and 173.
     */
    POSITION_NOTICE_HOME("ia_notice_home", 167), // 通知栏

    POSITION_NOTICE_ACCELERATE("ia_notice_accelerate", 168), // 加速

    POSITION_NOTICE_CLEAN("ia_notice_clean", 169), // 清理

    POSITION_NOTICE_CPU("ia_notice_cpu", 170), // cpu

    POSITION_NOTICE_BATTERY("ia_notice_battery", 171), // 电池

    POSITION_NOTICE_OPEN("ia_notice_open", 172), // 开启

    POSITION_NOTICE_CLOSE("ia_notice_close", 173), // 关闭

	POSITION_NOTICE_REALTIME_PROJECT_OPEN("ia_notice_realtime_project_open", 174), // 打开监控投影

	POSITION_NOTICE_REALTIME_PROJECT_CLOSE("ia_notice_realtime_project_close", 175), // 关闭监控投影

	POSITION_NOTICE_INTERCEPT_OPEN("ia_notice_intercept_open", 176), // 开启拦截通知

	POSITION_NOTICE_INTERCEPT_CLOSE("ia_notice_intercept_close", 177), // 关闭拦截通知

	POSITION_SPLASH_CREATE("ia_splash_create", 178), // 进入闪屏页

    POSITION_MAIN_CREATE("ia_main_create", 179), // 进入主页面

	POSITION_PSW_QUES_SKIP("ia_psw_ques_skip", 180), // 保密问题界面点击跳过

    POSITION_PSW_QUES_SET("ia_psw_ques_set", 181), // 保密问题界面设置成功

	/**
	 * The POSITION_NS_ constants from 182 to 195 have keys with no ns segment, such as
	 * "ia_pc_open_allpermission". The prefix lives only in the identifier.
	 */
	POSITION_NS_PC_OPEN_ALLPERMISSION("ia_pc_open_allpermission", 182), // 首页检测时一键打开权限事件

	POSITION_NS_UNINSTALL_SWITCH_CLICK("ia_uninstall_switch_click", 183), // 卸载保护开关点击事件

	POSITION_NS_INSTALL_SWITCH_CLICK("ia_install_switch_click", 184), // 安装保护开关点击事件

	POSITION_NS_UNINSTALL_NOTI_SHOW("ia_uninstall_noti_show", 185), // 弹窗提醒卸载事件展示事件

	POSITION_NS_UNINSTALL_NOTI_CLICK("ia_uninstall_noti_click", 186), // 弹窗提醒卸载点击事件

	POSITION_NS_INSTALL_TIP_SHOW("ia_install_tip_show", 187), // 安装完成提醒卸载弹窗展示事件

	POSITION_NS_INSTALL_TIP_CLICK("ia_install_tip_click", 188), // 安装完成提醒卸载弹窗展点击事件

	POSITION_NS_INSTALL_NOTI_SHOW("ia_install_noti_show", 189), // 新装应用提示卡卸载展示事件

	POSITION_NS_INSTALL_NOTI_CLICK("ia_install_noti_click", 190), // 新装应用提示卡卸载点击事件

	POSITION_NS_PC_CLICK_OPEN("ia_pc_click_open", 191), // 首页检测时一键开启事件

	POSITION_NS_BN_ADD("ia_bn_add", 192), // 新通知增加数

	POSITION_NS_BN_RECORD_ADD("ia_bn_record_add", 193), // 新通知记录增加数

	POSITION_NS_PUSH_SHOW_COUNT("ia_push_show_count", 194), // Push 展示数

	POSITION_NS_PUSH_CLICK_COUNT("ia_push_click_count", 195),// Push点击数

	/**
	 * The card grid runs from 196 to 225 in show/click pairs, with the show code even and the
	 * click one higher. The mm rows have no memory card and the cpu rows have no cpu card. Each
	 * group holds five pairs, so each spans exactly ten codes.
	 */
	POSITION_MM_CARD_SHOW_CLEAN("ia_mm_card_show_clean", 196), // 主页-内存-清理卡片 展示
    POSITION_MM_CARD_CLICK_CLEAN("ia_mm_card_click_clean", 197), // 主页-内存-清理卡片 点击
    POSITION_MM_CARD_SHOW_VIRUS("ia_mm_card_show_virus", 198), // 主页-内存-病毒卡片 展示
    POSITION_MM_CARD_CLICK_VIRUS("ia_mm_card_click_virus", 199), // 主页-内存-病毒卡片 点击
    POSITION_MM_CARD_SHOW_LOCK("ia_mm_card_show_lock", 200), // 主页-内存-应用锁卡片 展示
    POSITION_MM_CARD_CLICK_LOCK("ia_mm_card_click_lock", 201), // 主页-内存-应用锁卡片 点击
    POSITION_MM_CARD_SHOW_CPU("ia_mm_card_show_cpu", 202), // 主页-内存-CPU卡片 展示
    POSITION_MM_CARD_CLICK_CPU("ia_mm_card_click_cpu", 203), // 主页-内存-CPU卡片 点击
    POSITION_MM_CARD_SHOW_BATTERY("ia_mm_card_show_battery", 204), // 主页-内存-电池卡片 展示
    POSITION_MM_CARD_CLICK_BATTERY("ia_mm_card_click_battery", 205), // 主页-内存-电池卡片 点击
    /**
     * The cpu rows start at 206, ten after the first mm row at 196, because the mm group is
     * exactly five show/click pairs.
     */
    POSITION_CPU_CARD_SHOW_CLEAN("ia_cpu_card_show_clean", 206), // 主页-CPU-清理卡片 展示
    POSITION_CPU_CARD_CLICK_CLEAN("ia_cpu_card_click_clean", 207), // 主页-CPU-清理卡片 点击
    POSITION_CPU_CARD_SHOW_VIRUS("ia_cpu_card_show_virus", 208), // 主页-CPU-病毒卡片 展示
    POSITION_CPU_CARD_CLICK_VIRUS("ia_cpu_card_click_virus", 209), // 主页-CPU-病毒卡片 点击
    POSITION_CPU_CARD_SHOW_LOCK("ia_cpu_card_show_lock", 210), // 主页-CPU-应用锁卡片 展示
    POSITION_CPU_CARD_CLICK_LOCK("ia_cpu_card_click_lock", 211), // 主页-CPU-应用锁卡片 点击
    POSITION_CPU_CARD_SHOW_MEMORY("ia_cpu_card_show_memory", 212), // 主页-CPU-内存卡片 展示
    POSITION_CPU_CARD_CLICK_MEMORY("ia_cpu_card_click_memory", 213), // 主页-CPU-内存卡片 点击
    POSITION_CPU_CARD_SHOW_BATTERY("ia_cpu_card_show_battery", 214), // 主页-CPU-电池卡片 展示
    POSITION_CPU_CARD_CLICK_BATTERY("ia_cpu_card_click_battery", 215), // 主页-CPU-电池卡片 点击
    /**
     * The sb rows start at 216, again ten after the cpu rows. Unlike the other two groups, they
     * carry a cpu card and no battery card.
     */
    POSITION_SB_CARD_SHOW_CLEAN("ia_sb_card_show_clean", 216), // 主页-安全-清理卡片 展示
    POSITION_SB_CARD_CLICK_CLEAN("ia_sb_card_click_clean", 217), // 主页-安全-清理卡片 点击
    POSITION_SB_CARD_SHOW_VIRUS("ia_sb_card_show_virus", 218), // 主页-安全-病毒卡片 展示
    POSITION_SB_CARD_CLICK_VIRUS("ia_sb_card_click_virus", 219), // 主页-安全-病毒卡片 点击
    POSITION_SB_CARD_SHOW_LOCK("ia_sb_card_show_lock", 220), // 主页-安全-应用锁卡片 展示
    POSITION_SB_CARD_CLICK_LOCK("ia_sb_card_click_lock", 221), // 主页-安全-应用锁卡片 点击
    POSITION_SB_CARD_SHOW_MEMORY("ia_sb_card_show_memory", 222), // 主页-安全-内存卡片 展示
    POSITION_SB_CARD_CLICK_MEMORY("ia_sb_card_click_memory", 223), // 主页-安全-内存卡片 点击
    POSITION_SB_CARD_SHOW_CPU("ia_sb_card_show_cpu", 224), // 主页-安全-CPU卡片 展示
    POSITION_SB_CARD_CLICK_CPU("ia_sb_card_click_cpu", 225), // 主页-安全-CPU卡片 点击

    /**
     * The browser block runs consecutively from 226 to 256. Its first key starts "ia_home_click_"
     * and the rest start "ia_browser_", although every identifier carries POSITION_NS_.
     */
    POSITION_NS_HOME_CLICK_BROWSER("ia_home_click_browser", 226), // 主界面点击浏览器
    POSITION_NS_BROWSER_SCREEN_HOME("ia_browser_screen_home", 227), // 唤起默认/系统浏览器次数
    POSITION_NS_BROWSER_SEARCH("ia_browser_search", 228), // 地址栏使用搜索功能
    POSITION_NS_BROWSER_CLICK_POP("ia_browser_click_pop", 229), // 功能模块弹窗点击
    POSITION_NS_BROWSER_POP_BOOKMARK("ia_browser_pop_bookmark", 230), // 弹窗选择书签
    POSITION_NS_BROWSER_POP_SHORTCUT("ia_browser_pop_shortcut", 231), // 弹窗选择快捷方式
    POSITION_NS_BROWSER_POP_SETTING("ia_browser_pop_setting", 232), // 弹窗选择设置
    POSITION_NS_BROWSER_NAVBAR_BM("ia_browser_navbar_bm", 233), // 地址栏点击书签管理
    POSITION_NS_BROWSER_SHOW_BMLIST("ia_browser_show_bmlist", 234), // 书签管理列表各项目的个数
    POSITION_NS_BROWSER_BM_SHARE("ia_browser_bm_share", 235), // 书签管理列表单项分享
    POSITION_NS_BROWSER_BM_DELETE("ia_browser_bm_delete", 236), // 书签管理列表单项删除
    POSITION_NS_BROWSER_CLICK_FB("ia_browser_click_fb", 237), // 点击选择facebook插件统计
    POSITION_NS_BROWSER_CLICK_YT("ia_browser_click_yt", 238), // 点击选择youtube插件统计
    POSITION_NS_BROWSER_CLICK_AZ("ia_browser_click_az", 239), // 点击选择amazon插件统计
    POSITION_NS_BROWSER_CLICK_IS("ia_browser_click_is", 240), // 点击选择instagram插件统计
    POSITION_NS_BROWSER_CLICK_YH("ia_browser_click_yh", 241), // 点击选择yahoo插件统计
    POSITION_NS_BROWSER_CLICK_EB("ia_browser_click_eb", 242), // 点击选择ebay插件统计
    POSITION_NS_BROWSER_NAVBAR_ADDURL("ia_browser_navbar_addurl", 243), // 点击地址栏输入后进行访问或搜索
    POSITION_NS_BROWSER_NAVBAR_ADDURL_SUC("ia_browser_navbar_addurl_suc", 244), // 地址栏输入后进行访问或搜索完成访问成功
    POSITION_NS_BROWSER_SHOW_WEB("ia_browser_show_web", 245), // 成功进入网页统计
    POSITION_NS_BROWSER_REFRESH_WEB("ia_browser_refresh_web", 246), // 点击刷新按钮进行网页刷新
    POSITION_NS_BROWSER_NAVBAR_CLICK_HOME("ia_browser_navbar_click_home", 247), // 点击主页按钮跳转到主页
    POSITION_NS_BROWSER_NAVBAR_OPTION("ia_browser_navbar_option", 248), // 多窗口选择功能统计
    POSITION_NS_BROWSER_NAVBAR_MORE("ia_browser_navbar_more", 249), // 点击底部更多按钮
    POSITION_NS_BROWSER_NAVBAR_MORE_BM("ia_browser_navbar_more_bm", 250), // 点击底部更多按钮中的书签管理按钮
    POSITION_NS_BROWSER_NAVBAR_MORE_SHARE("ia_browser_navbar_more_share", 251), // 点击底部更多按钮中的分享按钮
    POSITION_NS_BROWSER_NAVBAR_MORE_SET("ia_browser_navbar_more_set", 252), // 点击底部更多按钮中的设置按钮
    POSITION_NS_BROWSER_NAVBAR_ADDBM("ia_browser_navbar_addbm", 253), // 收藏地址栏,添加书签次数
    POSITION_NS_BROWSER_SETTING("ia_browser_setting", 254), // 点击设置按钮后进行设置项次数
    POSITION_NS_BROWSER_SETTING_CLEAR1("ia_browser_setting_clear1", 255), // 执行清除缓存动作次数不包含弹框
    POSITION_NS_BROWSER_SETTING_CLEAR2("ia_browser_setting_clear2", 256), // 点击执行清除缓存动作弹框的清除按钮次数

	/**
	 * Only the first of the five ia_bd_ entries has a comment. The four after it share the prefix
	 * and take the consecutive codes 258 to 261.
	 */
	POSITION_NS_BD_SHOW("ia_bd_show", 257), // 下载管理动作统计
	POSITION_NS_BD_DOWNLOAD("ia_bd_download", 258),
	POSITION_NS_BD_DOWNLOAD_SUC("ia_bd_download_suc", 259),
	POSITION_NS_BD_SHARE("ia_bd_share", 260),
	POSITION_NS_BD_CLICK_ITEM("ia_bd_click_item", 261),

	/**
	 * These two use the ia_noti_ prefix and are distinct from the ia_notice_ entries at 167 to
	 * 177.
	 */
	POSITION_NOTI_CLICK_ND("ia_noti_click_nd", 262), // 通知栏直接进入消息免打扰次数
	POSITION_NOTI_CLICK_MSG("ia_noti_click_msg", 263), // 通知栏点击一键清理消息的

	/**
	 * 264 is the last code before a jump. The next constant starts at 389, so no constant here
	 * uses the codes 265 to 388.
	 */
	POSTITION_ENCRYPTFILE_FIND_PWD("ia_encrypt_find_pwd", 264), // 私密照片和私密视频忘记密码弹出问题统计


	/**
	 * The ia_pg_ block runs from 389 to 406. Code 394 is skipped between the number-password pair
	 * and the question entries, and no constant takes it.
	 */
	POSITION_PG_MAIN_ENTER("ia_pg_main_enter", 389), // 照片保险箱入口

    /**
     * The set and set_suc entries come in adjacent pairs: 390 and 391 for the gesture password,
     * and 392 and 393 for the number password.
     */
    POSITION_PG_PT_PSW_SET("ia_pg_pt_psw_set", 390), // 设置手势密码(做了几次)
    POSITION_PG_PT_PSW_SET_SUC ("ia_pg_pt_psw_set_suc", 391), // 设置手势密码(用户确定几次)
    POSITION_PG_NUMBER_PSW_SET ("ia_pg_number_psw_set", 392), // 设置数字密码(做了几次)
    POSITION_PG_NUMBER_PSW_SET_SUC ("ia_pg_number_psw_set_suc", 393), // 设置数字密码(用户确定几次)

    POSITION_PG_QUESTION_DIALOG_CLICK("ia_pg_question_dialog_click", 395), // 找回密码(点击密保问题设置次数)
    POSITION_PG_QUESTION_SET_SUC("ia_pg_question_set_suc", 396), // 设置密保问题(用户设置密保问题成功多少次)

    /**
     * The image entries (397 to 401) and the video entries (402 to 406) follow the same action
     * order: add, add_suc, share, decrypt, delete. Each video code is its image counterpart plus
     * 5, for example the delete entries 401 and 406.
     */
    POSITION_PG_IMG_ADD("ia_pg_img_add", 397), // 图片(添加到保险柜几次)
    POSITION_PG_IMG_ADD_SUC("ia_pg_img_add_suc", 398), // 图片(添加到保险柜成功几次)
    POSITION_PG_IMG_SHARE("ia_pg_img_share", 399), // 图片(分享几次)
    POSITION_PG_IMG_DECRYPT("ia_pg_img_decrypt", 400), // 图片(解密几次)
    POSITION_PG_IMG_DELETE("ia_pg_img_delete", 401), // 图片(删除几次)

    POSITION_PG_VIDEO_ADD ("ia_pg_video_add", 402), // 视频(添加到保险柜几次)
    POSITION_PG_VIDEO_ADD_SUC ("ia_pg_video_add_suc", 403), // 视频(添加到保险柜成功几次)
    POSITION_PG_VIDEO_SHARE ("ia_pg_video_share", 404), // 视频(分享几次)
    POSITION_PG_VIDEO_DECRYPT ("ia_pg_video_decrypt", 405), // 视频(解密几次)
    POSITION_PG_VIDEO_DELETE ("ia_pg_video_delete", 406), // 视频(删除几次)



    /**
     * Codes restart at 1 here. The eight fingerprint entries take 1 to 8, the same codes as the
     * first eight entries at the top. So getPostion() cannot tell POSITION_LOCK_FINGER_UNLOCK from
     * POSITION_VIRUS_KILL_FLAW, since both return 3.
     */
    POSITION_LOCK_FINGER_FUN_ON("ia_lock_finger_fun_on", 1),	// 自动开启指纹解锁
    POSITION_LOCK_FINGER_FUN_ON_MANUAL("ia_lock_finger_fun_on_manual", 2),	// 手动开启指纹解锁
    POSITION_LOCK_FINGER_UNLOCK("ia_lock_finger_unlock", 3),	// 用户使用指纹解锁点击次数
    POSITION_LOCK_FINGER_UNLOCK_SUCCESS("ia_lock_finger_unlock_success", 4),	// 用户使用指纹解锁成功次数
	POSITION_LOCK_FINGER_CLOSE("ia_lock_finger_close", 5),   //关闭指纹解锁
	POSITION_FINGER_NO_SUPPORT("ia_finger_no_support", 6),  // 用户机型不支持指纹
    POSITION_FINGER_SUPPORT ("ia_finger_support", 7),  // 用户机型支持指纹
    POSITION_FINGER_HAS_FINGERPRINTS ("ia_finger_has_fingerprints", 8),  // 用户是否有指纹（需要在“支持指纹”之后执行）





    /**
     * The ad entries switch the key prefix from "ia_" to "ad_" and use camelCase inside the key.
     * Their codes run consecutively from 600 to 611. "ad_showResultBanner" (602) and
     * "ad_showResult_Banner" (609) differ only by an underscore, so they are separate keys and
     * must be kept apart.
     */
    AD_SHOWRESULTBANNERSUC("ad_showResultBannerSuc", 600), // 结果页广告成功展示
    AD_SHOWCOMMONNATIVESUC("ad_showCommonNativeSuc", 601), // 点击广告成功
    AD_SHOWRESULTBANNER("ad_showResultBanner", 602), // 动态加载结果页广告的营销

    /**
     * 603 and 606 share the same trailing description, yet they are different constants with the
     * keys "ad_showCommon_show" and "ad_showAppLock_show".
     */
    AD_SHOWCOMMON_SHOW("ad_showCommon_show", 603), // 是否展示应用锁广告

    AD_SHOWCOMMONNATIVE("ad_showCommonNative", 604), // 是否需要营销去点击广告

    AD_SHOWRESULTINTERSTITIALSUC("ad_showResultInterstitialSuc", 605), // 全屏广告成功展示

    AD_SHOWAPPLOCK_SHOW("ad_showAppLock_show", 606), // 是否展示应用锁广告

    AD_SHOWAPPLOCKBANNERSUC("ad_showAppLockBannerSuc", 607), // 应用锁广告成功展示

    AD_SHOWAPPLOCKBANNER("ad_showAppLockBanner", 608), // 动态加载应用锁广告

    AD_SHOWRESULT_BANNER("ad_showResult_Banner", 609), // 程序中实时记录营销是否需要加载结果页广告

    /**
     * "ad_showResult_Interstitial" at 610 and "ad_showResultInterstitial" at 611 differ only by an
     * underscore, just like 609 and 602.
     */
    AD_SHOWRESULT_INTERSTITIAL("ad_showResult_Interstitial", 610), // 程序中实时记录营销是否需要加载全屏广告

    AD_SHOWRESULTINTERSTITIAL("ad_showResultInterstitial", 611), // 动态加载全屏广告
	/**
	 * The last constant returns to the "ia_" key prefix but starts its identifier with IA_. Its
	 * code 800 is unrelated to the fingerprint codes 1 to 8, despite the shared "ia_lock_finger_"
	 * key stem.
	 */
	IA_LOCK_FINGER_TRAJECTORY("ia_lock_finger_trajectory", 800),	// 统计用户指纹解锁期间的移动轨迹

    /**
     * The lone semicolon ends the constant list. Java requires it because fields, a constructor
     * and methods follow, and the trailing comma on the constant before it is legal.
     */
    ;

    /**
     * Holds the event key returned by getName(). It is assigned only in the constructor and no
     * setter exists, so it keeps the string from the constant's declaration. Enum.name() is a
     * separate method that returns the identifier instead.
     */
    private String    name;
    /**
     * Holds the code read by getPostion(). It is not unique across constants and has no link to
     * ordinal(), which counts declaration position from 0. For POSITION_VIRUS_SCAN the code is 1
     * and the ordinal is 0.
     */
    private int       postion;

    /**
     * Runs once for each constant, in declaration order, when the enum class initializes. Enum
     * constructors are always private, so the modifier changes nothing, and no code can create
     * further values.
     */
    private AnalyticsPostion(String name, int postion) {
        this.name = name;
        this.postion = postion;
    }

    /**
     * Returns the stored key, such as "ia_virus_scan". On the same constant, Enum.name() returns
     * "POSITION_VIRUS_SCAN". valueOf() accepts only the identifier form, so it cannot turn a key
     * string back into a constant.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the stored code. Several constants share a code (16 four times, and 1 to 8 twice),
     * so a reverse lookup from code to constant can match more than one value. values() lists the
     * matches in declaration order, and the earlier-declared one comes first.
     */
    public int getPostion() {
        return postion;
    }

}
