/*
 * Builds one greenDAO session that owns a data-access object for each of 25 entity tables over a
 * single database handle. The constructor first takes a per-session copy of each table's DaoConfig
 * from the supplied map and gives it the requested identity scope. It then builds every DAO on its
 * config with this session as owner, and finally registers each DAO under its entity class so the
 * base class can route entity-level calls. The configs stay as fields so clear() can reach each
 * one's identity scope later. Getters hand out the same DAO instances for the life of the session.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.BookmarkBean;
import com.ralrilor.app.commonlib.greendao.bean.CallRecordBean;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.greendao.bean.CleanWhiteListItem;
import com.ralrilor.app.commonlib.greendao.bean.ContactsBean;
import com.ralrilor.app.commonlib.greendao.bean.CustomSoundNumBean;
import com.ralrilor.app.commonlib.greendao.bean.DBLongCache;
import com.ralrilor.app.commonlib.greendao.bean.DBStringCache;
import com.ralrilor.app.commonlib.greendao.bean.DeepCleanItem;
import com.ralrilor.app.commonlib.greendao.bean.EncryptFileBean;
import com.ralrilor.app.commonlib.greendao.bean.InstallAppBean;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneRecordBean;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.NotificationInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.SafeBrowserItemUrlBean;
import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.SoundRecordBean;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;
import com.ralrilor.app.commonlib.greendao.bean.VirusCacheInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds no state beyond the final fields set in the constructor, so a session's set of DAOs and
 * scopes is fixed once built; a different scope type needs a new session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs, one per table, kept after construction because clear() works through
     * them rather than through the DAOs; each is the clone taken in the constructor, not the map
     * entry.
     */
    private final DaoConfig appLockInfoBeanDaoConfig;
    private final DaoConfig bookmarkBeanDaoConfig;
    private final DaoConfig callRecordBeanDaoConfig;
    private final DaoConfig cleanItemDaoConfig;
    private final DaoConfig cleanPhoneItemDaoConfig;
    private final DaoConfig cleanWhiteListItemDaoConfig;
    private final DaoConfig contactsBeanDaoConfig;
    private final DaoConfig customSoundNumBeanDaoConfig;
    private final DaoConfig dBLongCacheDaoConfig;
    private final DaoConfig dBStringCacheDaoConfig;
    private final DaoConfig deepCleanItemDaoConfig;
    private final DaoConfig encryptFileBeanDaoConfig;
    private final DaoConfig installAppBeanDaoConfig;
    private final DaoConfig interceptPhoneListBeanDaoConfig;
    private final DaoConfig interceptPhoneRecordBeanDaoConfig;
    private final DaoConfig memoryBeanDaoConfig;
    private final DaoConfig notDisturbNotiInfoBeanDaoConfig;
    private final DaoConfig notificationAppInfoBeanDaoConfig;
    private final DaoConfig notificationInfoBeanDaoConfig;
    private final DaoConfig safeBrowserItemUrlBeanDaoConfig;
    private final DaoConfig securityMsgNotiInfoBeanDaoConfig;
    private final DaoConfig soundRecordBeanDaoConfig;
    private final DaoConfig speedGameBeanDaoConfig;
    private final DaoConfig virusCacheInfoBeanDaoConfig;
    private final DaoConfig webViewDownloadInfoDaoConfig;

    /**
     * One DAO per entity, each built on the matching config field above and owned by this session;
     * the getters below return these exact instances.
     */
    private final AppLockInfoBeanDao appLockInfoBeanDao;
    private final BookmarkBeanDao bookmarkBeanDao;
    private final CallRecordBeanDao callRecordBeanDao;
    private final CleanItemDao cleanItemDao;
    private final CleanPhoneItemDao cleanPhoneItemDao;
    private final CleanWhiteListItemDao cleanWhiteListItemDao;
    private final ContactsBeanDao contactsBeanDao;
    private final CustomSoundNumBeanDao customSoundNumBeanDao;
    private final DBLongCacheDao dBLongCacheDao;
    private final DBStringCacheDao dBStringCacheDao;
    private final DeepCleanItemDao deepCleanItemDao;
    private final EncryptFileBeanDao encryptFileBeanDao;
    private final InstallAppBeanDao installAppBeanDao;
    private final InterceptPhoneListBeanDao interceptPhoneListBeanDao;
    private final InterceptPhoneRecordBeanDao interceptPhoneRecordBeanDao;
    private final MemoryBeanDao memoryBeanDao;
    private final NotDisturbNotiInfoBeanDao notDisturbNotiInfoBeanDao;
    private final NotificationAppInfoBeanDao notificationAppInfoBeanDao;
    private final NotificationInfoBeanDao notificationInfoBeanDao;
    private final SafeBrowserItemUrlBeanDao safeBrowserItemUrlBeanDao;
    private final SecurityMsgNotiInfoBeanDao securityMsgNotiInfoBeanDao;
    private final SoundRecordBeanDao soundRecordBeanDao;
    private final SpeedGameBeanDao speedGameBeanDao;
    private final VirusCacheInfoBeanDao virusCacheInfoBeanDao;
    private final WebViewDownloadInfoDao webViewDownloadInfoDao;

    /**
     * The map must hold an entry for every one of the 25 DAO classes looked up below: a missing
     * key makes get return null and the chained clone() throws NullPointerException, leaving no
     * session built.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for the session-wide operations
        // and for the DAO registry filled at the end of this constructor.
        super(db);

        // The value returned by clone() is what is stored and given the scope type. Every table gets
        // the same IdentityScopeType that was passed to the session.
        appLockInfoBeanDaoConfig = daoConfigMap.get(AppLockInfoBeanDao.class).clone();
        // In greenDAO, IdentityScopeType.Session makes the DAO hand back the same object when one
        // row is loaded twice, while IdentityScopeType.None keeps no scope and builds a new object
        // per load. The call must come before the DAO is built, because AbstractDao reads the
        // identity scope from the config in its constructor.
        appLockInfoBeanDaoConfig.initIdentityScope(type);

        bookmarkBeanDaoConfig = daoConfigMap.get(BookmarkBeanDao.class).clone();
        bookmarkBeanDaoConfig.initIdentityScope(type);

        callRecordBeanDaoConfig = daoConfigMap.get(CallRecordBeanDao.class).clone();
        callRecordBeanDaoConfig.initIdentityScope(type);

        cleanItemDaoConfig = daoConfigMap.get(CleanItemDao.class).clone();
        cleanItemDaoConfig.initIdentityScope(type);

        cleanPhoneItemDaoConfig = daoConfigMap.get(CleanPhoneItemDao.class).clone();
        cleanPhoneItemDaoConfig.initIdentityScope(type);

        cleanWhiteListItemDaoConfig = daoConfigMap.get(CleanWhiteListItemDao.class).clone();
        cleanWhiteListItemDaoConfig.initIdentityScope(type);

        contactsBeanDaoConfig = daoConfigMap.get(ContactsBeanDao.class).clone();
        contactsBeanDaoConfig.initIdentityScope(type);

        customSoundNumBeanDaoConfig = daoConfigMap.get(CustomSoundNumBeanDao.class).clone();
        customSoundNumBeanDaoConfig.initIdentityScope(type);

        dBLongCacheDaoConfig = daoConfigMap.get(DBLongCacheDao.class).clone();
        dBLongCacheDaoConfig.initIdentityScope(type);

        dBStringCacheDaoConfig = daoConfigMap.get(DBStringCacheDao.class).clone();
        dBStringCacheDaoConfig.initIdentityScope(type);

        deepCleanItemDaoConfig = daoConfigMap.get(DeepCleanItemDao.class).clone();
        deepCleanItemDaoConfig.initIdentityScope(type);

        encryptFileBeanDaoConfig = daoConfigMap.get(EncryptFileBeanDao.class).clone();
        encryptFileBeanDaoConfig.initIdentityScope(type);

        installAppBeanDaoConfig = daoConfigMap.get(InstallAppBeanDao.class).clone();
        installAppBeanDaoConfig.initIdentityScope(type);

        interceptPhoneListBeanDaoConfig = daoConfigMap.get(InterceptPhoneListBeanDao.class).clone();
        interceptPhoneListBeanDaoConfig.initIdentityScope(type);

        interceptPhoneRecordBeanDaoConfig = daoConfigMap.get(InterceptPhoneRecordBeanDao.class).clone();
        interceptPhoneRecordBeanDaoConfig.initIdentityScope(type);

        memoryBeanDaoConfig = daoConfigMap.get(MemoryBeanDao.class).clone();
        memoryBeanDaoConfig.initIdentityScope(type);

        notDisturbNotiInfoBeanDaoConfig = daoConfigMap.get(NotDisturbNotiInfoBeanDao.class).clone();
        notDisturbNotiInfoBeanDaoConfig.initIdentityScope(type);

        notificationAppInfoBeanDaoConfig = daoConfigMap.get(NotificationAppInfoBeanDao.class).clone();
        notificationAppInfoBeanDaoConfig.initIdentityScope(type);

        notificationInfoBeanDaoConfig = daoConfigMap.get(NotificationInfoBeanDao.class).clone();
        notificationInfoBeanDaoConfig.initIdentityScope(type);

        safeBrowserItemUrlBeanDaoConfig = daoConfigMap.get(SafeBrowserItemUrlBeanDao.class).clone();
        safeBrowserItemUrlBeanDaoConfig.initIdentityScope(type);

        securityMsgNotiInfoBeanDaoConfig = daoConfigMap.get(SecurityMsgNotiInfoBeanDao.class).clone();
        securityMsgNotiInfoBeanDaoConfig.initIdentityScope(type);

        soundRecordBeanDaoConfig = daoConfigMap.get(SoundRecordBeanDao.class).clone();
        soundRecordBeanDaoConfig.initIdentityScope(type);

        speedGameBeanDaoConfig = daoConfigMap.get(SpeedGameBeanDao.class).clone();
        speedGameBeanDaoConfig.initIdentityScope(type);

        virusCacheInfoBeanDaoConfig = daoConfigMap.get(VirusCacheInfoBeanDao.class).clone();
        virusCacheInfoBeanDaoConfig.initIdentityScope(type);

        webViewDownloadInfoDaoConfig = daoConfigMap.get(WebViewDownloadInfoDao.class).clone();
        // Last of the 25 config steps; every config now carries its scope, so the DAO constructors
        // that follow all see it.
        webViewDownloadInfoDaoConfig.initIdentityScope(type);

        // Each DAO takes its own config field, so a DAO paired with the wrong config would read
        // and write the wrong table and columns; passing this session links the DAO back to it as
        // owner.
        appLockInfoBeanDao = new AppLockInfoBeanDao(appLockInfoBeanDaoConfig, this);
        bookmarkBeanDao = new BookmarkBeanDao(bookmarkBeanDaoConfig, this);
        callRecordBeanDao = new CallRecordBeanDao(callRecordBeanDaoConfig, this);
        cleanItemDao = new CleanItemDao(cleanItemDaoConfig, this);
        cleanPhoneItemDao = new CleanPhoneItemDao(cleanPhoneItemDaoConfig, this);
        cleanWhiteListItemDao = new CleanWhiteListItemDao(cleanWhiteListItemDaoConfig, this);
        contactsBeanDao = new ContactsBeanDao(contactsBeanDaoConfig, this);
        customSoundNumBeanDao = new CustomSoundNumBeanDao(customSoundNumBeanDaoConfig, this);
        dBLongCacheDao = new DBLongCacheDao(dBLongCacheDaoConfig, this);
        dBStringCacheDao = new DBStringCacheDao(dBStringCacheDaoConfig, this);
        deepCleanItemDao = new DeepCleanItemDao(deepCleanItemDaoConfig, this);
        encryptFileBeanDao = new EncryptFileBeanDao(encryptFileBeanDaoConfig, this);
        installAppBeanDao = new InstallAppBeanDao(installAppBeanDaoConfig, this);
        interceptPhoneListBeanDao = new InterceptPhoneListBeanDao(interceptPhoneListBeanDaoConfig, this);
        interceptPhoneRecordBeanDao = new InterceptPhoneRecordBeanDao(interceptPhoneRecordBeanDaoConfig, this);
        memoryBeanDao = new MemoryBeanDao(memoryBeanDaoConfig, this);
        notDisturbNotiInfoBeanDao = new NotDisturbNotiInfoBeanDao(notDisturbNotiInfoBeanDaoConfig, this);
        notificationAppInfoBeanDao = new NotificationAppInfoBeanDao(notificationAppInfoBeanDaoConfig, this);
        notificationInfoBeanDao = new NotificationInfoBeanDao(notificationInfoBeanDaoConfig, this);
        safeBrowserItemUrlBeanDao = new SafeBrowserItemUrlBeanDao(safeBrowserItemUrlBeanDaoConfig, this);
        securityMsgNotiInfoBeanDao = new SecurityMsgNotiInfoBeanDao(securityMsgNotiInfoBeanDaoConfig, this);
        soundRecordBeanDao = new SoundRecordBeanDao(soundRecordBeanDaoConfig, this);
        speedGameBeanDao = new SpeedGameBeanDao(speedGameBeanDaoConfig, this);
        virusCacheInfoBeanDao = new VirusCacheInfoBeanDao(virusCacheInfoBeanDaoConfig, this);
        webViewDownloadInfoDao = new WebViewDownloadInfoDao(webViewDownloadInfoDaoConfig, this);

        // Registration is keyed by entity class and must pair each bean with the DAO typed on it;
        // for example, DeepCleanItem goes with deepCleanItemDao, whose class extends
        // AbstractDao<DeepCleanItem, Long>. Registering last means no DAO becomes reachable through the
        // session before all of them are built.
        registerDao(AppLockInfoBean.class, appLockInfoBeanDao);
        registerDao(BookmarkBean.class, bookmarkBeanDao);
        registerDao(CallRecordBean.class, callRecordBeanDao);
        registerDao(CleanItem.class, cleanItemDao);
        registerDao(CleanPhoneItem.class, cleanPhoneItemDao);
        registerDao(CleanWhiteListItem.class, cleanWhiteListItemDao);
        registerDao(ContactsBean.class, contactsBeanDao);
        registerDao(CustomSoundNumBean.class, customSoundNumBeanDao);
        registerDao(DBLongCache.class, dBLongCacheDao);
        registerDao(DBStringCache.class, dBStringCacheDao);
        registerDao(DeepCleanItem.class, deepCleanItemDao);
        registerDao(EncryptFileBean.class, encryptFileBeanDao);
        registerDao(InstallAppBean.class, installAppBeanDao);
        registerDao(InterceptPhoneListBean.class, interceptPhoneListBeanDao);
        registerDao(InterceptPhoneRecordBean.class, interceptPhoneRecordBeanDao);
        registerDao(MemoryBean.class, memoryBeanDao);
        registerDao(NotDisturbNotiInfoBean.class, notDisturbNotiInfoBeanDao);
        registerDao(NotificationAppInfoBean.class, notificationAppInfoBeanDao);
        registerDao(NotificationInfoBean.class, notificationInfoBeanDao);
        registerDao(SafeBrowserItemUrlBean.class, safeBrowserItemUrlBeanDao);
        registerDao(SecurityMsgNotiInfoBean.class, securityMsgNotiInfoBeanDao);
        registerDao(SoundRecordBean.class, soundRecordBeanDao);
        registerDao(SpeedGameBean.class, speedGameBeanDao);
        registerDao(VirusCacheInfoBean.class, virusCacheInfoBeanDao);
        registerDao(WebViewDownloadInfo.class, webViewDownloadInfoDao);
    }
    
    /**
     * Empties the identity scope of every table, so later loads build fresh objects instead of
     * returning ones cached earlier; database rows are not touched. Objects already handed out
     * stay as they are but are no longer tied to the scope. With IdentityScopeType.None there is
     * no scope to empty and each call leaves things unchanged.
     */
    public void clear() {
        // Goes through the config fields, one per table, in the same order they were set up; a
        // table added to the constructor but left out here would keep its cached objects after
        // clear().
        appLockInfoBeanDaoConfig.clearIdentityScope();
        bookmarkBeanDaoConfig.clearIdentityScope();
        callRecordBeanDaoConfig.clearIdentityScope();
        cleanItemDaoConfig.clearIdentityScope();
        cleanPhoneItemDaoConfig.clearIdentityScope();
        cleanWhiteListItemDaoConfig.clearIdentityScope();
        contactsBeanDaoConfig.clearIdentityScope();
        customSoundNumBeanDaoConfig.clearIdentityScope();
        dBLongCacheDaoConfig.clearIdentityScope();
        dBStringCacheDaoConfig.clearIdentityScope();
        deepCleanItemDaoConfig.clearIdentityScope();
        encryptFileBeanDaoConfig.clearIdentityScope();
        installAppBeanDaoConfig.clearIdentityScope();
        interceptPhoneListBeanDaoConfig.clearIdentityScope();
        interceptPhoneRecordBeanDaoConfig.clearIdentityScope();
        memoryBeanDaoConfig.clearIdentityScope();
        notDisturbNotiInfoBeanDaoConfig.clearIdentityScope();
        notificationAppInfoBeanDaoConfig.clearIdentityScope();
        notificationInfoBeanDaoConfig.clearIdentityScope();
        safeBrowserItemUrlBeanDaoConfig.clearIdentityScope();
        securityMsgNotiInfoBeanDaoConfig.clearIdentityScope();
        soundRecordBeanDaoConfig.clearIdentityScope();
        speedGameBeanDaoConfig.clearIdentityScope();
        virusCacheInfoBeanDaoConfig.clearIdentityScope();
        webViewDownloadInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor, so every caller shares one DAO and, through
     * it, one identity scope for this table.
     */
    public AppLockInfoBeanDao getAppLockInfoBeanDao() {
        return appLockInfoBeanDao;
    }

    public BookmarkBeanDao getBookmarkBeanDao() {
        return bookmarkBeanDao;
    }

    public CallRecordBeanDao getCallRecordBeanDao() {
        return callRecordBeanDao;
    }

    public CleanItemDao getCleanItemDao() {
        return cleanItemDao;
    }

    public CleanPhoneItemDao getCleanPhoneItemDao() {
        return cleanPhoneItemDao;
    }

    public CleanWhiteListItemDao getCleanWhiteListItemDao() {
        return cleanWhiteListItemDao;
    }

    public ContactsBeanDao getContactsBeanDao() {
        return contactsBeanDao;
    }

    public CustomSoundNumBeanDao getCustomSoundNumBeanDao() {
        return customSoundNumBeanDao;
    }

    public DBLongCacheDao getDBLongCacheDao() {
        return dBLongCacheDao;
    }

    public DBStringCacheDao getDBStringCacheDao() {
        return dBStringCacheDao;
    }

    /**
     * The DeepCleanItem DAO returned here is the one registered for DeepCleanItem.class, so calls
     * made through the session and calls made through this getter reach the same object.
     */
    public DeepCleanItemDao getDeepCleanItemDao() {
        return deepCleanItemDao;
    }

    public EncryptFileBeanDao getEncryptFileBeanDao() {
        return encryptFileBeanDao;
    }

    public InstallAppBeanDao getInstallAppBeanDao() {
        return installAppBeanDao;
    }

    public InterceptPhoneListBeanDao getInterceptPhoneListBeanDao() {
        return interceptPhoneListBeanDao;
    }

    public InterceptPhoneRecordBeanDao getInterceptPhoneRecordBeanDao() {
        return interceptPhoneRecordBeanDao;
    }

    public MemoryBeanDao getMemoryBeanDao() {
        return memoryBeanDao;
    }

    public NotDisturbNotiInfoBeanDao getNotDisturbNotiInfoBeanDao() {
        return notDisturbNotiInfoBeanDao;
    }

    public NotificationAppInfoBeanDao getNotificationAppInfoBeanDao() {
        return notificationAppInfoBeanDao;
    }

    public NotificationInfoBeanDao getNotificationInfoBeanDao() {
        return notificationInfoBeanDao;
    }

    public SafeBrowserItemUrlBeanDao getSafeBrowserItemUrlBeanDao() {
        return safeBrowserItemUrlBeanDao;
    }

    public SecurityMsgNotiInfoBeanDao getSecurityMsgNotiInfoBeanDao() {
        return securityMsgNotiInfoBeanDao;
    }

    public SoundRecordBeanDao getSoundRecordBeanDao() {
        return soundRecordBeanDao;
    }

    public SpeedGameBeanDao getSpeedGameBeanDao() {
        return speedGameBeanDao;
    }

    public VirusCacheInfoBeanDao getVirusCacheInfoBeanDao() {
        return virusCacheInfoBeanDao;
    }

    /**
     * Like every getter here, never builds a new DAO; the field is final and set once in the
     * constructor.
     */
    public WebViewDownloadInfoDao getWebViewDownloadInfoDao() {
        return webViewDownloadInfoDao;
    }

}
