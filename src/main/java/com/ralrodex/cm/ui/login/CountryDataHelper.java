/*
 * Looks up country names, pinyin, country codes and phone area codes in a SQLite file, and
 * remembers the user's last chosen country in shared preferences. preloadDatabase copies the file
 * once from a raw resource into the app's files directory in the background. Until that copy
 * exists, opening the database fails and the query methods fall back to an empty bean or an empty
 * list. getCurrentCountry prefers the cached choice, otherwise queries by the configured country
 * code and caches the result only when it is complete. A cached choice is one preference string
 * holding three fields joined by SEPARATOR.
 */
package com.ralrodex.cm.ui.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralrodex.cm.R;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 提供国家地区区号查询
 */
public class CountryDataHelper {
    private static final String TAG = "CountryDataHelper";

    private static final String DB_NAME = "country.db";
    private static final String TABLE_NAME = "countries";
    private static final String COLUMN_EN_NAME = "en_name";
    private static final String COLUMN_CN_NAME = "cn_name";
    private static final String COLUMN_CN_PINYIN = "cn_pinyin";
    private static final String COLUMN_COUNTRY_CODE = "country_code";
    private static final String COLUMN_AREA_CODE = "area_code";

    /**
     * Joins the three cached fields, e.g. en "A", cn "B", area "1" become "A-mt-B-mt-1". A field
     * that itself contains this text would split into extra parts when read back.
     */
    private static final String SEPARATOR = "-mt-";

    private static final String KEY_LAST_SELECTED = "last_selected_country";

    /**
     * Read once when the class initializes, so BaseApplication.context must already be set before
     * anything touches this class; the static block below dereferences it straight away.
     */
    private static Context appContext = BaseApplication.context;
    private static final File dbFile;

    static {
        // mkdir creates only the last directory, which is enough because getFilesDir returns an
        // existing directory.
        File dbDir = new File(appContext.getFilesDir() + "/databases/");
        if (!dbDir.exists()) {
            dbDir.mkdir();
        }
        dbFile = new File(dbDir, DB_NAME);
    }

    private CountryDataHelper() {
    }

    /**
     * The holder class is initialized on the first call, which creates the single instance lazily
     * and safely across threads.
     */
    public static CountryDataHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 拷贝数据库
     */
    public void preloadDatabase() {

        // The existence check makes the copy happen once. Because the copy writes a .tmp file and
        // renames it only after writing, an interrupted copy never leaves a file here that would
        // be mistaken for a finished one.
        if (dbFile.exists()) {
            return;
        }
        // The copy is fire-and-forget on the computation scheduler, and the caller does not wait.
        // Queries made before it finishes find no file and return empty results.
        io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                copyDatabaseFromRaw();
            }
        }).subscribeOn(RxSchedulers.computation()).subscribe();
    }

    private void copyDatabaseFromRaw() {
        try {
            File tmpFile = new File(dbFile.getPath() + ".tmp");
            InputStream is = appContext.getResources().openRawResource(R.raw.country);
            // false truncates any .tmp file left by an earlier attempt.
            FileOutputStream fos = new FileOutputStream(tmpFile, false);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            fos.write(buffer);
            is.close();
            fos.close();
            tmpFile.renameTo(dbFile);
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "copy country db failed " + e.toString());
        } catch (IOException e) {
            LogUtils.error(TAG, "copy country db failed " + e.toString());
        }
    }

    /**
     * Matches the country_code column against the configured country code in upper case and uses
     * the first matching row. With no matching row, a missing file or any other failure, it
     * returns a bean whose fields are all null, never null itself.
     */
    public CountryInfoBean queryCountryByCode() {
        CountryInfoBean info = new CountryInfoBean();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.query(TABLE_NAME, null, "country_code = ?",
                    new String[]{AppConfig2.getInstance().getCountryCode().toUpperCase()}, null, null, null);
            // On an empty cursor this move fails and the first getString throws. The catch then
            // leaves every field of info null.
            cursor.moveToPosition(0);
            fillCountryFromCursor(cursor, info);
        } catch (Exception e) {
            // 查询失败时返回空的国家信息
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return info;
    }

    public CountryInfoBean getCurrentCountry() {
        CountryInfoBean lastCountry = readLastSelectedCountry();
        if (lastCountry != null) {
            return lastCountry;
        }

        CountryInfoBean current = queryCountryByCode();
        // A failed lookup is not cached, so the next call queries the database again instead of
        // reusing empty data.
        if (current.en_name != null && current.cn_name != null && current.area_code != null) {
            saveLastSelectedCountry(current);
        }
        return current;
    }

    /**
     * Unlike queryCountryByCode, this returns null when no area code is stored, but an empty bean
     * when the lookup itself fails.
     */
    private CountryInfoBean queryCountryByAreaCode() {
        CountryInfoBean info = new CountryInfoBean();
        String areaCode = SpUtils.getStringWithDefault("user_phone_area_code", "");
        if (TextUtils.isEmpty(areaCode)) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.query(TABLE_NAME, null, "area_code = ?", new String[]{areaCode}, null, null, null);
            cursor.moveToPosition(0);
            fillCountryFromCursor(cursor, info);
        } catch (Exception e) {
            // 查询失败时返回空的国家信息
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Only en_name, cn_name and area_code are restored, so cached beans have null cn_pinyin and
     * country_code. A string with fewer than three parts throws inside the try and yields null,
     * which makes getCurrentCountry fall back to the database.
     */
    private CountryInfoBean readLastSelectedCountry() {
        String cachedInfo = SpUtils.getString(KEY_LAST_SELECTED);
        if (TextUtils.isEmpty(cachedInfo)) {
            return null;
        }
        try {
            CountryInfoBean info = new CountryInfoBean();
            String[] nameList = cachedInfo.split(SEPARATOR);
            info.en_name = nameList[0];
            info.cn_name = nameList[1];
            info.area_code = nameList[2];
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * country and its en_name, cn_name and area_code must be non-null, because concat throws on
     * null.
     */
    public void saveLastSelectedCountry(CountryInfoBean country) {
        SpUtils.putString(KEY_LAST_SELECTED,
                country.en_name.concat(SEPARATOR).concat(country.cn_name).concat(SEPARATOR).concat(country.area_code));
    }

    /**
     * Rows are sorted by pinyin for a Chinese UI and by English name otherwise. On failure it
     * returns the rows collected so far, possibly none, and never null.
     */
    public ArrayList<CountryInfoBean> queryAllCountries() {
        ArrayList<CountryInfoBean> countries = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            String orderBy = AppConfig2.getInstance().isChinese() ? COLUMN_CN_PINYIN : COLUMN_EN_NAME;
            cursor = db.query(TABLE_NAME, null, null, null, null, null, orderBy, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                CountryInfoBean country = new CountryInfoBean();
                fillCountryFromCursor(cursor, country);
                countries.add(country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return countries;
    }

    /**
     * Columns are found by name, so column order in the table does not matter. The cursor must
     * already be on a row.
     */
    private void fillCountryFromCursor(Cursor cursor, CountryInfoBean info) {
        info.en_name = cursor.getString(cursor.getColumnIndex(COLUMN_EN_NAME));
        info.cn_name = cursor.getString(cursor.getColumnIndex(COLUMN_CN_NAME));
        info.cn_pinyin = cursor.getString(cursor.getColumnIndex(COLUMN_CN_PINYIN));
        info.country_code = cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY_CODE));
        info.area_code = cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE));
    }

    private static class SingletonHolder {
        private static final CountryDataHelper INSTANCE = new CountryDataHelper();
    }
}
