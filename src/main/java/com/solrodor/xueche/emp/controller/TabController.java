/*
 * Turns the bar items of a login response into stored TabModule rows and, once every tab is
 * stored, builds a JsCallBackBean for the web pages and passes the stored tab list to the caller's
 * callback. initTabData starts a run and picks a path. If no rows exist, or the layout changed, it
 * creates fresh rows through createNewData, deleting any old ones first; createNewData downloads
 * both icons per tab and then inserts. Otherwise updateData rewrites rows in place and downloads
 * icons only where their URLs changed. All state is kept in static fields set by initTabData. Each
 * tab's asynchronous download or database callback marks its slot in initTabCom, and initJsData
 * goes on only when every slot is true.
 */
package com.solrodor.xueche.emp.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.module.BarItem;
import com.solrodor.xueche.emp.module.JsCallBackBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.library.bean.TabModule;
import com.solrodor.xueche.library.db.BaseModel;
import com.solrodor.xueche.library.db.DBOperateAsyncListener;
import com.solrodor.xueche.library.db.DatabaseManager;
import com.solrodor.xueche.library.db.DatabaseOptionType;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TabController {

    private static final String TAG = TabController.class.getSimpleName();

    /**
     * Context from the latest initTabData call, used later by asynchronous callbacks to reach
     * preferences and the app version name.
     */
    private static Context sContext;
    /**
     * Rows read from the database at the start of a run; updateData reads the old values from it
     * by list position.
     */
    private static List<TabModule> mOldTabModules;
    /**
     * One completion flag per bar item, sized from the response; slot i becomes true once tab i is
     * stored or found unchanged, and initJsData checks every slot.
     */
    private static boolean initTabCom[] ;
    /**
     * Caller's callback: gets the stored tab list on success, code 98 when the body or bar items
     * are missing, and code 2 for a bad or failed icon.
     */
    private static ResultCallback mRequestListener;
    /**
     * Login response of the current run, read by every later step, including the asynchronous
     * callbacks.
     */
    private static RespCommonBean<RespLoginBody> mRespLoginBean;

    /**
     * init tab data from server and database
     * @param context
     * @param respLoginBean
     * @param listener
     */
    public static void initTabData(Context context, RespCommonBean<RespLoginBody> respLoginBean, ResultCallback listener) {
        sContext = context;
        mRespLoginBean = respLoginBean;
        mRequestListener = listener;
        AppPrefs.saveLoginBody(context,mRespLoginBean);
        AppPrefs.saveLoginBody(sContext,respLoginBean);
        // A null result is treated below as nothing stored yet, which leads straight to creating
        // all tabs.
        mOldTabModules = DatabaseManager.getInstance().select(TabModule.class);
        // A missing body or bar item list ends the run with code 98, so the success callback is
        // never reached.
        if(respLoginBean.getBody() == null || respLoginBean.getBody().getBarItems() == null){
            mRequestListener.onFailed(98,"body null");
            return;
        }
        // With zero bar items no tab is processed, so neither onSuccess nor onFailed is called for
        // this run.
        int size = respLoginBean.getBody().getBarItems().size();
        initTabCom = new boolean[size];
        if(mOldTabModules == null) {
            mOldTabModules = new ArrayList<TabModule>();
            createNewData(size);
        } else {
            // A changed layout deletes every old row by its tab_id and recreates all tabs with
            // fresh icon downloads; otherwise rows are updated in place.
            if(isNeedUpdateTabs(mOldTabModules,respLoginBean)){
                for(int i=0;i<mOldTabModules.size();i++) {
                    DatabaseManager.getInstance().delete(TabModule.class, "tab_id = ?", new String[]{String.valueOf(mOldTabModules.get(i).getmTabId())});
                }
                createNewData(size);
            }else {
                updateData(size);
            }
        }
    }

    /**
     * Returns true when the tab count differs, or when an old tab whose title equals a new item's
     * name has a different page URL, default icon URL or selected icon URL; TextUtils.equals
     * treats two nulls as equal. Names present on one side only do not force a rebuild, so old [A,
     * B] against new [A, C] with A unchanged returns false.
     */
    private static boolean isNeedUpdateTabs(List<TabModule> oldTabs,RespCommonBean<RespLoginBody> respLoginBean) {
        if(respLoginBean.getBody().getBarItems().size() != oldTabs.size()){
            return true;
        }
        for (TabModule oldTabModule : oldTabs) {
            Logger.d(TAG, "old : " + oldTabModule.toString());
            String oldTabName = oldTabModule.getmTabTile();
            List<BarItem> newTabLists = respLoginBean.getBody().getBarItems();
            for (BarItem newBarItem : newTabLists) {
                Logger.d(TAG, "new : " + newBarItem.toString());
                if(oldTabName.equals(newBarItem.getName())){
                    if(!TextUtils.equals(oldTabModule.getmUrl(),newBarItem.getUrl())){
                        return true;
                    }
                    if(!TextUtils.equals(oldTabModule.getmTabDefaultUrl(),newBarItem.getIconData())){
                        return true;
                    }
                    // A changed selected-icon URL also forces a rebuild.
                    if(!TextUtils.equals(oldTabModule.getmTabClickUrl(),newBarItem.getChooseIconData())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each completed tab calls this; the work below runs on any call made while all flags are
     * true, and an empty flag array counts as all true.
     */
    private static void initJsData(boolean initTabCom[]) {
        boolean isAll = true;
        for(int i=0;i<initTabCom.length;i++){
            if(!initTabCom[i])
                isAll = false;
        }
        if(!isAll) {
            Logger.d(TAG, "==initJsData==" + isAll);
            return;
        }
        // Tabs are read again from the database so the callback gets the stored rows, including
        // the icon paths written by the download callbacks.
        List<TabModule> tabModules = DatabaseManager.getInstance().select(TabModule.class);
        JsCallBackBean jsCallBackBean = new JsCallBackBean();
        AppPrefs.saveHeadResponse(sContext,mRespLoginBean.getHead());

        // The token stays empty if encryption throws; the exception is only printed.
        String token = "";
        try {
            String rawToken = mRespLoginBean.getHead().getToken();
            token = CommonUtils.encryptDes(mRespLoginBean.getHead().getTime(),rawToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL rewrite changes only these loaded objects, which are the list given to
        // onSuccess; no database write follows it here.
        doHack(tabModules);

        jsCallBackBean.setToken(token);
        jsCallBackBean.setHtml5BaseUrl(ApiUrls.teachFileUrl);
        jsCallBackBean.setSchoolUrl(ApiUrls.baseHost);
        jsCallBackBean.setSchoolCode(mRespLoginBean.getBody().getSchoolCode());
        jsCallBackBean.setSchoolId(mRespLoginBean.getBody().getSchoolId());
        jsCallBackBean.setCoachId(mRespLoginBean.getBody().getCoachId());
        jsCallBackBean.setEmployeeId(mRespLoginBean.getBody().getEmployeeId());
        // GPS, school name and address are always sent as empty strings.
        jsCallBackBean.setGps("");
        jsCallBackBean.setSchoolName("");
        jsCallBackBean.setAddress("");
        jsCallBackBean.setPhoneNo(mRespLoginBean.getHead().getPhoneNo());
        jsCallBackBean.setVersion(AppUtils.getVersionName(sContext));
        jsCallBackBean.setHtml_version(AppPrefs.getRandomNo(sContext));
        // isShowTrain comes from the local "config" preferences, while isAppTrain comes from the
        // login body.
        jsCallBackBean.setIsShowTrain(getIsAppTrain());
        jsCallBackBean.setUdpIp(mRespLoginBean.getBody().getUdpIp());
        jsCallBackBean.setIsAppTrain(mRespLoginBean.getBody().getIsAppTrain());
        // The bean is saved before the caller is notified, so the success handler can already read
        // it from preferences.
        AppPrefs.saveJsCallBack(jsCallBackBean,sContext);

        mRequestListener.onSuccess(tabModules);
    }

    /**
     * maps known tab pages onto the matching route of the html5 index page
     * @param module
     */
    private static void compatbility(TabModule module){
        String baseUrl = ApiUrls.teachFileUrl+"/index.html?deviceType=android";
        String url = "";
        String tabUrl = module.getmUrl();
        if(tabUrl.equals("/teaching/home.html") || tabUrl.contains("/teaching/home.html")){
            url = AppPrefs.buildHashUrl(sContext,baseUrl) + "#/teach";
        }else if(tabUrl.equals("/myself/home.html") || tabUrl.contains("/myself/home.html")){
            url = AppPrefs.buildHashUrl(sContext,baseUrl) + "#/home";
        }else if(tabUrl.equals("/manager/managerApprove.html") || tabUrl.contains("/manager/managerApprove.html")){
            url = AppPrefs.buildHashUrl(sContext,baseUrl) + "#/manager_approve";
        }else if(tabUrl.equals("/vehicle/home.html") || tabUrl.contains("/vehicle/home.html")){
            url = AppPrefs.buildHashUrl(sContext,baseUrl) + "#/vehicle_home";
        }else if(tabUrl.equals("/statistics/report.html") || tabUrl.contains("/statistics/report.html")){
            url = AppPrefs.buildHashUrl(sContext,baseUrl) + "#/report";
        }else if(tabUrl.equals("/bus/busManage.html") || tabUrl.contains("/bus/busManage.html")){
            url = AppPrefs.buildHashUrl(sContext,baseUrl) + "#/bus";
        }else if(tabUrl.equals("/report/reportShow.html") || tabUrl.contains("/report/reportShow.html")){
            url = AppPrefs.buildHashUrl(sContext,baseUrl) + "#/reportShow";
        }

        // A URL matching none of the listed pages leaves url empty, so the tab's URL becomes an
        // empty string.
        module.setmUrl(url);
    }



    /**
     * prefix relative tab urls with the html5 base url and append deviceType
     *
     * @param mTabs
     */
    private static void doHack(List<TabModule> mTabs) {
            String html5BaseUrl = ApiUrls.teachFileUrl;

            // Absolute URLs that start with "http" and contain ".example" are mapped by
            // compatbility and skip the joining below; the "https" test is already covered by
            // "http".
            for (TabModule tabModule : mTabs) {
                String originUrl = tabModule.getmUrl();
                if ((originUrl.startsWith("http") || originUrl.startsWith("https")) && originUrl.contains(".example")){
                    TabController.compatbility(tabModule);
                    continue;
                }
                StringBuilder hackUrl = new StringBuilder();
                // Joins base and path with exactly one slash. It adds one when neither side has it
                // and drops the base's trailing slash when both have it, so base "B/files" with
                // path "a.html" gives "B/files/a.html".
                if (!html5BaseUrl.endsWith("/") && !originUrl.startsWith("/")) {
                    hackUrl.append(html5BaseUrl + "/");// add the missing slash between base and path
                } else if (html5BaseUrl.endsWith("/") && originUrl.startsWith("/")) {
                    hackUrl.append(html5BaseUrl.substring(0, html5BaseUrl.lastIndexOf('/')));
                } else {
                    hackUrl.append(html5BaseUrl);
                }

                // A query without a hash route gets deviceType as its first parameter, so
                // "p.html?x=1" becomes "p.html?deviceType=android&x=1".
                if (!originUrl.contains("#/") && originUrl.contains("?")) {
                    String[] urlSplit = originUrl.split("\\?");
                    hackUrl.append(urlSplit[0]);
                    hackUrl.append("?deviceType=android");
                    hackUrl.append("&");
                    hackUrl.append(urlSplit[1]);
                } else if (originUrl.contains("#/") && !originUrl.contains("?")) {
                    String[] urlSplit = originUrl.split("#/");
                    hackUrl.append(urlSplit[0]);
                    hackUrl.append("?deviceType=android");
                    hackUrl.append("#/");
                    hackUrl.append(urlSplit[1]);
                } else if (originUrl.contains("?") && originUrl.contains("#/")) {
                    String[] urlSplit = originUrl.split("#/");
                    hackUrl.append(urlSplit[0]);
                    hackUrl.append("&deviceType=android");
                    hackUrl.append("#/");
                    hackUrl.append(urlSplit[1]);
                } else {
                    // A plain path just gets "?deviceType=android" appended.
                    hackUrl.append(originUrl);
                    hackUrl.append("?deviceType=android");
                }

                tabModule.setmUrl(hackUrl.toString());
            }
    }

    /**
     * Returns "1" only when the preference isShowTrain is "1" and udpIp is non-empty; missing keys
     * default to empty strings, which gives "0".
     */
    private static String getIsAppTrain() {
        SharedPreferences config = sContext.getSharedPreferences("config",Context.MODE_PRIVATE);
        String isTraining = config.getString("isShowTrain","");
        String udpIp = config.getString("udpIp","");
        return "1".equals(isTraining) && !"".equals(udpIp)?"1":"0";
    }


    /**
     * create new data from bean and insert to database
     * @param size
     */
    private static void createNewData(int size) {

        // Tab ids equal list positions, which is what deletion by tab_id and the positional
        // comparison in updateData depend on.
        for (int i = 0; i<size; i++) {
            final int index = i;
            final TabModule tabModule = new TabModule();
            tabModule.setmTabId(i);
            tabModule.setmTabTile(mRespLoginBean.getBody().getBarItems().get(i).getName());
            tabModule.setmUrl(mRespLoginBean.getBody().getBarItems().get(i).getUrl());

            String url1 = mRespLoginBean.getBody().getBarItems().get(i).getIconData();
            tabModule.setmTabDefaultUrl(url1);
            String url2 = mRespLoginBean.getBody().getBarItems().get(i).getChooseIconData();
            // An invalid icon URL reports code 2 with both URLs and the tab is neither downloaded
            // nor inserted, so its flag stays false. The loop still goes on, so onFailed can fire
            // once per bad tab.
            if(!isValidUrl(url1) || !isValidUrl(url2)) {
                mRequestListener.onFailed(2, "  the image url is error\n" + "url1==" + url1 + "\n" + "url2==" + url2);
            }else{
                tabModule.setmTabClickUrl(url2);
                downLoadImage(index,url1,url2,tabModule);
            }
        }
    }

    /**
     * Needs a non-empty string starting with "http"; the "https" test adds nothing beyond that.
     */
    private static boolean isValidUrl(String url){
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * Both icons download independently. Whichever callback finishes second finds both of this
     * tab's flags set and triggers the insert.
     */
    private static void downLoadImage(final int index,String defaultIconUrl, String clickIconUrl, final TabModule tabModule) {
        // The pair of flags is created per call, so this tab's two callbacks share it apart from
        // other tabs. A failed download leaves its flag false, so the tab is never inserted, and
        // reports code 2 with an empty message.
        final boolean[] downLoadCom = new boolean[]{false,false};

        ReqServer.downLoadImage(defaultIconUrl, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                tabModule.setmTabBitmapDefault((String) o);
                downLoadCom[0] = true;
                insertDatabase(index,downLoadCom,tabModule);
            }

            @Override
            public void onFailed(int code, String msg) {
                mRequestListener.onFailed(2, "");
            }
        });

        ReqServer.downLoadImage(clickIconUrl, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                tabModule.setmTabBitmapClick((String) o);
                downLoadCom[1] = true;
                Logger.d(TAG,"downloadimage ==clickIconUrl==" + index);
                insertDatabase(index,downLoadCom,tabModule);
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger.d(TAG,"downloadimage ==onFailed==" + index);
                mRequestListener.onFailed(2, "");
            }
        });
    }

    /**
     * compare server data with database data;
     * if data changed need update
     */
    private static void updateData(int size) {
        // Compares by position with mOldTabModules. That list has exactly size entries, because
        // this path runs only when isNeedUpdateTabs found equal counts.
        for (int i = 0; i<size; i++) {
            final int index = i;
            final TabModule tabModule = new TabModule();
            tabModule.setmTabTile(mRespLoginBean.getBody().getBarItems().get(i).getName());
            String url1 = mRespLoginBean.getBody().getBarItems().get(i).getIconData();
            tabModule.setmTabDefaultUrl(url1);
            String url2 = mRespLoginBean.getBody().getBarItems().get(i).getChooseIconData();
            tabModule.setmTabClickUrl(url2);
            tabModule.setmTabId(i);
            tabModule.setmUrl(mRespLoginBean.getBody().getBarItems().get(i).getUrl());
            // compare
            if(mOldTabModules.get(index).getmTabClickUrl().equals(tabModule.getmTabClickUrl()) &&
                    mOldTabModules.get(index).getmTabDefaultUrl().equals(tabModule.getmTabDefaultUrl())){
                // no change no need download bitmap
                initTabCom[index] = true;

                // Empty new values fall back to the old row's values, so unchanged icons keep
                // their already downloaded file paths in the updated row.
                if(TextUtils.isEmpty(tabModule.getmTabTile())) {
                    tabModule.setmTabTile(mOldTabModules.get(index).getmTabTile());
                }
                if(TextUtils.isEmpty(tabModule.getmTabClickUrl())) {
                    tabModule.setmTabClickUrl(mOldTabModules.get(index).getmTabClickUrl());
                }
                if(TextUtils.isEmpty(tabModule.getmTabDefaultUrl())) {
                    tabModule.setmTabDefaultUrl(mOldTabModules.get(index).getmTabDefaultUrl());
                }
                if(TextUtils.isEmpty(tabModule.getmTabBitmapClick())) {
                    tabModule.setmTabBitmapClick(mOldTabModules.get(index).getmTabBitmapClick());
                }
                if(TextUtils.isEmpty(tabModule.getmTabBitmapDefault())) {
                    tabModule.setmTabBitmapDefault(mOldTabModules.get(index).getmTabBitmapDefault());
                }
                // update this data
                DatabaseManager.getInstance().update(TabModule.class, tabModule, new DBOperateAsyncListener() {
                    @Override
                    public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> entityType,
                                                                    List<T> successList, List<T> failureList) {
                        // The flag was set before the update started, so success just rechecks all
                        // flags; a failure is only logged with the first failed item.
                        if(successList != null){
                            initJsData(initTabCom);
                        }else if(failureList != null){
                            Logger.i(TAG, "Fail = " + failureList.get(0).toString());
                        }
                    }
                });
            }else{
                // change need download bitmap, with this tab's own pair of flags
                final boolean[] downLoadCom = new boolean[]{false,false};
                // Changed icons are downloaded again, and updateDataBase writes the row only after
                // both arrive, using the same pair-flag pattern as downLoadImage. A failed
                // download reports code 2 and the row is not updated.
                ReqServer.downLoadImage(url1, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        tabModule.setmTabBitmapDefault((String) o);
                        downLoadCom[0] = true;
                        updateDataBase(index,downLoadCom,tabModule);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        mRequestListener.onFailed(2, "");
                    }
                });
                ReqServer.downLoadImage(url2, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        tabModule.setmTabBitmapClick((String) o);
                        downLoadCom[1] = true;
                        updateDataBase(index,downLoadCom,tabModule);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        mRequestListener.onFailed(2, "");
                    }
                });
            }
        }
    }

    /**
     * insert tabModule to database
     * @param index: the tab index
     * @param downLoadCom
     * @param tabModule
     */
    private static void insertDatabase(final int index,boolean[] downLoadCom,TabModule tabModule) {
        // Goes on only once both icons have arrived. Clearing both flags at once makes any repeat
        // call with the same array do nothing.
        if(downLoadCom[0] && downLoadCom[1]){
            downLoadCom[0] = false;
            downLoadCom[1] = false;
            Logger.d(TAG,tabModule.toString());
            DatabaseManager.getInstance().insert(TabModule.class, tabModule, new DBOperateAsyncListener() {
                @Override
                public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> entityType,
                                                                List<T> successList, List<T> failureList) {
                    // Only a successful insert marks this tab complete and rechecks all tabs. On
                    // failure the first failed item is logged and the flag stays false.
                    if(successList != null){
                        initTabCom[index] = true;
                        initJsData(initTabCom);
                    }else if(failureList != null){
                        Logger.i(TAG, "Fail = " + failureList.get(0).toString());
                    }
                }
            });
        }
    }

    /**
     * update tabModle to database
     * @param index: the tab index
     * @param downLoadCom
     * @param tabModule
     */
    private static void updateDataBase(final int index,boolean[] downLoadCom,TabModule tabModule) {
        // Same gating as insertDatabase, but the row is written with DatabaseManager.update
        // instead of insert.
        if(downLoadCom[0] && downLoadCom[1]){
            downLoadCom[0] = false;
            downLoadCom[1] = false;
            Logger.d(TAG,tabModule.toString());
            DatabaseManager.getInstance().update(TabModule.class, tabModule, new DBOperateAsyncListener() {
                @Override
                public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> entityType,
                                                                List<T> successList, List<T> failureList) {
                    // Only a successful update marks this tab complete; a failure is only logged,
                    // and the tab's flag stays false.
                    if(successList != null){
                        Logger.i(TAG, "Success = " + successList.get(0).toString());
                        initTabCom[index] = true;
                        initJsData(initTabCom);
                    }else if(failureList != null){
                        Logger.i(TAG, "Fail = " + failureList.get(0).toString());
                    }
                }
            });
        }
    }
}
