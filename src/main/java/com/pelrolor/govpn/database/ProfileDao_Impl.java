/*
 * Stores and reads Profile objects in the `Profile` table through Room, implementing the
 * operations of Profile.Dao. The constructor builds an insert adapter, an update adapter and a
 * shared delete-all statement once; each write method runs one of them inside a database
 * transaction. Each read method acquires a pooled RoomSQLiteQuery, runs it through DBUtil.query,
 * copies the cursor into fresh Profile objects or a scalar, and then closes the cursor and
 * releases the query in a finally block. Every method first asserts it is not inside a suspending
 * transaction, so all calls are blocking and must be made off the main thread.
 */
package com.pelrolor.govpn.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Every SQL string, bind order and column read here must agree with the `Profile` table's columns.
 * Adding or renaming a field means changing the insert query and bind, the update query and bind,
 * and the row mapping in both get and list.
 */
public final class ProfileDao_Impl implements Profile.Dao {
  /**
   * Single database handle shared by all adapters and queries; transactions begun in the write
   * methods are opened and closed through it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for create; insertAndReturnId on it yields the new row id.
   */
  private final EntityInsertionAdapter __insertionAdapterOfProfile;

  /**
   * Builds and binds the UPDATE for update; its handle call reports how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfProfile;

  /**
   * Reusable prepared statement for deleteAll; callers must acquire it and release it after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, which lets SQLite assign the key for a new
        // profile when id is an integer primary key; any other id is inserted as given. OR ABORT
        // makes a constraint clash, such as an id already present, fail the statement with an
        // exception instead of replacing the row.
        return "INSERT OR ABORT INTO `Profile`(`id`,`speed`,`vip`,`autoChoose`,`name`,`subName`,`host`,`icon`,`remotePort`,`password`,`method`,`route`,`remoteDns`,`proxyApps`,`bypass`,`udpdns`,`ipv6`,`metered`,`individual`,`tx`,`rx`,`userOrder`,`plugin`,`udpFallback`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        // Parameter positions follow the column list above, from id at 1 to udpFallback at 24, so
        // reordering either side silently stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSpeed());
        // Booleans are stored as 1 or 0; the readers in get and list treat any nonzero value as
        // true.
        final int _tmp;
        _tmp = value.getVip() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAutoChoose() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // A null string is bound as SQL NULL, and getString in get and list returns it as null
        // again, so null round-trips unchanged.
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getSubName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubName());
        }
        if (value.getHost() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHost());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIcon());
        }
        // remotePort is widened to long for binding and read back with getInt in the readers.
        stmt.bindLong(9, value.getRemotePort());
        if (value.getPassword() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPassword());
        }
        if (value.getMethod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMethod());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoute());
        }
        if (value.getRemoteDns() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemoteDns());
        }
        final int _tmp_2;
        _tmp_2 = value.getProxyApps() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getBypass() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getUdpdns() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getIpv6() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getMetered() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        if (value.getIndividual() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIndividual());
        }
        // tx, rx and userOrder are bound as longs and read back with getLong, keeping their full
        // 64-bit range.
        stmt.bindLong(20, value.getTx());
        stmt.bindLong(21, value.getRx());
        stmt.bindLong(22, value.getUserOrder());
        if (value.getPlugin() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlugin());
        }
        // udpFallback is a nullable Long; NULL here is what the readers' isNull check turns back
        // into null rather than 0.
        if (value.getUdpFallback() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getUdpFallback());
        }
      }
    };
    this.__updateAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        // The SET list also assigns id, but the WHERE id and the SET id both come from getId, so a
        // matched row keeps its key and only the other 23 columns change.
        return "UPDATE OR ABORT `Profile` SET `id` = ?,`speed` = ?,`vip` = ?,`autoChoose` = ?,`name` = ?,`subName` = ?,`host` = ?,`icon` = ?,`remotePort` = ?,`password` = ?,`method` = ?,`route` = ?,`remoteDns` = ?,`proxyApps` = ?,`bypass` = ?,`udpdns` = ?,`ipv6` = ?,`metered` = ?,`individual` = ?,`tx` = ?,`rx` = ?,`userOrder` = ?,`plugin` = ?,`udpFallback` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        // Positions 1 to 24 mirror the insert bind exactly; position 25 is added at the end for
        // the WHERE clause.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSpeed());
        final int _tmp;
        _tmp = value.getVip() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAutoChoose() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getSubName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubName());
        }
        if (value.getHost() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHost());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIcon());
        }
        stmt.bindLong(9, value.getRemotePort());
        if (value.getPassword() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPassword());
        }
        if (value.getMethod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMethod());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoute());
        }
        if (value.getRemoteDns() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemoteDns());
        }
        final int _tmp_2;
        _tmp_2 = value.getProxyApps() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getBypass() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getUdpdns() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getIpv6() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getMetered() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        if (value.getIndividual() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIndividual());
        }
        stmt.bindLong(20, value.getTx());
        stmt.bindLong(21, value.getRx());
        stmt.bindLong(22, value.getUserOrder());
        if (value.getPlugin() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlugin());
        }
        if (value.getUdpFallback() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getUdpFallback());
        }
        // Binds the WHERE id; if no row has this id the update changes nothing and handle reports
        // 0.
        stmt.bindLong(25, value.getId());
      }
    };
    // Delete-by-id statement; constructed but never kept or used
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `Profile` WHERE `id` = ?";
        return _query;
      }
    };
    // Shared statement removing every row; it has no parameters to bind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `Profile`";
        return _query;
      }
    };
  }

  @Override
  public long create(final Profile profile) {
    // The insert runs in its own transaction: if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back before the
    // exception propagates.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row, which is the generated key when the profile's id
      // was 0.
      final long _result = __insertionAdapterOfProfile.insertAndReturnId(profile);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Profile profile) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows updated, so the result is 1 when a row with the
      // profile's id exists and 0 when none does.
      _total +=__updateAdapterOfProfile.handle(profile);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, for example 3 for a table holding
      // three profiles and 0 for an empty one.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Profile get(final long id) {
    final String _sql = "SELECT * FROM `Profile` WHERE `id` = ?";
    // One bind argument is declared for the single id placeholder; the pooled query is released in
    // the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once before reading; a table missing any of these
      // columns makes the lookup throw instead of reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfAutoChoose = CursorUtil.getColumnIndexOrThrow(_cursor, "autoChoose");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSubName = CursorUtil.getColumnIndexOrThrow(_cursor, "subName");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfRemoteDns = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDns");
      final int _cursorIndexOfProxyApps = CursorUtil.getColumnIndexOrThrow(_cursor, "proxyApps");
      final int _cursorIndexOfBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "bypass");
      final int _cursorIndexOfUdpdns = CursorUtil.getColumnIndexOrThrow(_cursor, "udpdns");
      final int _cursorIndexOfIpv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6");
      final int _cursorIndexOfMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "metered");
      final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");
      final int _cursorIndexOfTx = CursorUtil.getColumnIndexOrThrow(_cursor, "tx");
      final int _cursorIndexOfRx = CursorUtil.getColumnIndexOrThrow(_cursor, "rx");
      final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");
      final int _cursorIndexOfPlugin = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin");
      final int _cursorIndexOfUdpFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "udpFallback");
      final Profile _result;
      // Only the first row is read; when no row has the requested id the method returns null,
      // which callers must handle.
      if(_cursor.moveToFirst()) {
        _result = new Profile();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setSpeed(_cursor.getInt(_cursorIndexOfSpeed));
        final boolean _tmpVip;
        final int _tmp;
        // Any nonzero stored value becomes true, so 1 and values such as 2 both read as true and
        // only 0 reads as false.
        _tmp = _cursor.getInt(_cursorIndexOfVip);
        _tmpVip = _tmp != 0;
        _result.setVip(_tmpVip);
        final boolean _tmpAutoChoose;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoChoose);
        _tmpAutoChoose = _tmp_1 != 0;
        _result.setAutoChoose(_tmpAutoChoose);
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setSubName(_cursor.getString(_cursorIndexOfSubName));
        _result.setHost(_cursor.getString(_cursorIndexOfHost));
        _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _result.setRemotePort(_cursor.getInt(_cursorIndexOfRemotePort));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _result.setMethod(_cursor.getString(_cursorIndexOfMethod));
        _result.setRoute(_cursor.getString(_cursorIndexOfRoute));
        _result.setRemoteDns(_cursor.getString(_cursorIndexOfRemoteDns));
        final boolean _tmpProxyApps;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfProxyApps);
        _tmpProxyApps = _tmp_2 != 0;
        _result.setProxyApps(_tmpProxyApps);
        final boolean _tmpBypass;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfBypass);
        _tmpBypass = _tmp_3 != 0;
        _result.setBypass(_tmpBypass);
        final boolean _tmpUdpdns;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUdpdns);
        _tmpUdpdns = _tmp_4 != 0;
        _result.setUdpdns(_tmpUdpdns);
        final boolean _tmpIpv6;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIpv6);
        _tmpIpv6 = _tmp_5 != 0;
        _result.setIpv6(_tmpIpv6);
        final boolean _tmpMetered;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMetered);
        _tmpMetered = _tmp_6 != 0;
        _result.setMetered(_tmpMetered);
        _result.setIndividual(_cursor.getString(_cursorIndexOfIndividual));
        _result.setTx(_cursor.getLong(_cursorIndexOfTx));
        _result.setRx(_cursor.getLong(_cursorIndexOfRx));
        _result.setUserOrder(_cursor.getLong(_cursorIndexOfUserOrder));
        _result.setPlugin(_cursor.getString(_cursorIndexOfPlugin));
        final Long _tmpUdpFallback;
        // getLong would return 0 for a NULL column, so the NULL check is what keeps an unset
        // udpFallback as null instead of 0.
        if (_cursor.isNull(_cursorIndexOfUdpFallback)) {
          _tmpUdpFallback = null;
        } else {
          _tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);
        }
        _result.setUdpFallback(_tmpUdpFallback);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query back to its pool happens even if a column
      // lookup or getter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Profile> list() {
    // Rows come back sorted ascending by userOrder; the SQL does not fix the order of rows that
    // share a userOrder value.
    final String _sql = "SELECT * FROM `Profile` ORDER BY `userOrder`";
    // No placeholders in this query, so zero bind arguments are declared.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfAutoChoose = CursorUtil.getColumnIndexOrThrow(_cursor, "autoChoose");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSubName = CursorUtil.getColumnIndexOrThrow(_cursor, "subName");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfRemoteDns = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDns");
      final int _cursorIndexOfProxyApps = CursorUtil.getColumnIndexOrThrow(_cursor, "proxyApps");
      final int _cursorIndexOfBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "bypass");
      final int _cursorIndexOfUdpdns = CursorUtil.getColumnIndexOrThrow(_cursor, "udpdns");
      final int _cursorIndexOfIpv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6");
      final int _cursorIndexOfMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "metered");
      final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");
      final int _cursorIndexOfTx = CursorUtil.getColumnIndexOrThrow(_cursor, "tx");
      final int _cursorIndexOfRx = CursorUtil.getColumnIndexOrThrow(_cursor, "rx");
      final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");
      final int _cursorIndexOfPlugin = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin");
      final int _cursorIndexOfUdpFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "udpFallback");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row once and the loop
      // body never runs for an empty table.
      while(_cursor.moveToNext()) {
        final Profile _item;
        _item = new Profile();
        // Each row is mapped field by field exactly as in get, including the nonzero-is-true
        // booleans and the NULL check for udpFallback.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setSpeed(_cursor.getInt(_cursorIndexOfSpeed));
        final boolean _tmpVip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVip);
        _tmpVip = _tmp != 0;
        _item.setVip(_tmpVip);
        final boolean _tmpAutoChoose;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoChoose);
        _tmpAutoChoose = _tmp_1 != 0;
        _item.setAutoChoose(_tmpAutoChoose);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setSubName(_cursor.getString(_cursorIndexOfSubName));
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setRemotePort(_cursor.getInt(_cursorIndexOfRemotePort));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _item.setMethod(_cursor.getString(_cursorIndexOfMethod));
        _item.setRoute(_cursor.getString(_cursorIndexOfRoute));
        _item.setRemoteDns(_cursor.getString(_cursorIndexOfRemoteDns));
        final boolean _tmpProxyApps;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfProxyApps);
        _tmpProxyApps = _tmp_2 != 0;
        _item.setProxyApps(_tmpProxyApps);
        final boolean _tmpBypass;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfBypass);
        _tmpBypass = _tmp_3 != 0;
        _item.setBypass(_tmpBypass);
        final boolean _tmpUdpdns;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUdpdns);
        _tmpUdpdns = _tmp_4 != 0;
        _item.setUdpdns(_tmpUdpdns);
        final boolean _tmpIpv6;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIpv6);
        _tmpIpv6 = _tmp_5 != 0;
        _item.setIpv6(_tmpIpv6);
        final boolean _tmpMetered;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMetered);
        _tmpMetered = _tmp_6 != 0;
        _item.setMetered(_tmpMetered);
        _item.setIndividual(_cursor.getString(_cursorIndexOfIndividual));
        _item.setTx(_cursor.getLong(_cursorIndexOfTx));
        _item.setRx(_cursor.getLong(_cursorIndexOfRx));
        _item.setUserOrder(_cursor.getLong(_cursorIndexOfUserOrder));
        _item.setPlugin(_cursor.getString(_cursorIndexOfPlugin));
        final Long _tmpUdpFallback;
        if (_cursor.isNull(_cursorIndexOfUdpFallback)) {
          _tmpUdpFallback = null;
        } else {
          _tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);
        }
        _item.setUdpFallback(_tmpUdpFallback);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long nextOrder() {
    // MAX over an empty table is NULL and NULL + 1 stays NULL, so the result is null when there
    // are no profiles; with userOrder values 0, 3 and 7 the query returns 8.
    final String _sql = "SELECT MAX(`userOrder`) + 1 FROM `Profile`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the single computed value; the null check distinguishes the empty-table case
        // from a real number.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        // An aggregate query always yields one row, so this branch only guards against a cursor
        // with no rows.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isNotEmpty() {
    // LIMIT 1 lets the query stop at the first row found, so the cost does not grow with the
    // table; it yields one row holding 1 when any profile exists and no row otherwise.
    final String _sql = "SELECT 1 FROM `Profile` LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // The value read is the constant 1 from the query, so any returned row gives true, and an
        // empty table gives false through the else branch.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including exceptions
      // from the read.
      _cursor.close();
      _statement.release();
    }
  }
}
