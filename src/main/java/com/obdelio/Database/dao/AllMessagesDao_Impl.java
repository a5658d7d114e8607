/*
 * Carries out the AllMessagesDao operations on a RoomDatabase by binding SQL statements by
 * position. The constructor builds a reusable insert adapter and a shared UPDATE statement once.
 * Each write method opens a transaction, binds values, executes, and marks success before ending
 * the transaction, so a failure rolls back. getAllMessages runs a plain SELECT, resolves column
 * indexes by name, and maps each cursor row into a new AllMessagesResponse. Column order in the
 * INSERT text and the bind indexes must stay in step.
 */
package com.obdelio.Database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obdelio.Model.response.AllMessagesResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AllMessagesDao_Impl implements AllMessagesDao {
  // Owns the transactions and cursors; every method routes through it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the per-entity binding used by both insert methods.
  private final EntityInsertionAdapter __insertionAdapterOfAllMessagesResponse;

  // A compiled UPDATE kept for reuse; callers must acquire it and release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfUpdateForUnreadCount;

  public AllMessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAllMessagesResponse = new EntityInsertionAdapter<AllMessagesResponse>(__db) {
      @Override
      public String createQuery() {
        // The 14 columns map to bind indexes 1 to 14 in this order. A row that clashes on a unique
        // or primary key is deleted and replaced rather than raising an error.
        return "INSERT OR REPLACE INTO `allMyMessages`(`Profile`,`UserID`,`iD`,`status`,`FirstName`,`Email`,`CountryName`,`ChannelName`,`Speciality`,`Message`,`Createddate`,`ContactUnread`,`isSelected`,`LoginID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllMessagesResponse value) {
        // A null field is bound as SQL NULL. Integer wrapper values are unboxed only on the
        // non-null branch, so a null never reaches bindLong.
        if (value.getProfile() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProfile());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUserID());
        }
        if (value.getID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getID());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStatus());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getCountryName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryName());
        }
        if (value.getChannelName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChannelName());
        }
        if (value.getSpeciality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSpeciality());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessage());
        }
        if (value.getCreateddate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreateddate());
        }
        if (value.getContactUnread() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getContactUnread());
        }
        // isSelected is a primitive boolean, so it is always stored as 1 or 0 and never as NULL.
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getLoginID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getLoginID());
        }
      }
    };
    this.__preparedStmtOfUpdateForUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE allMyMessages SET isSelected= ? WHERE UserID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<AllMessagesResponse> list) {
    // The transaction makes a list insert all or nothing: if any row throws, endTransaction runs
    // without setTransactionSuccessful and the whole batch rolls back; an empty list writes
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAllMessagesResponse.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSingleData(final AllMessagesResponse data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAllMessagesResponse.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateForUnreadCount(boolean isSelected, int id) {
    // The shared statement is taken before the transaction and given back in finally, so it is
    // released even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateForUnreadCount.acquire();
    __db.beginTransaction();
    try {
      // Index 1 is isSelected and index 2 is UserID, matching the placeholder order. For example,
      // (true, 42) binds 1 and 42, giving SET isSelected = 1 WHERE UserID = 42.
      int _argIndex = 1;
      final int _tmp;
      _tmp = isSelected ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // Every row with that UserID is changed; zero matches is not an error, and the changed-row
      // count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateForUnreadCount.release(_stmt);
    }
  }

  @Override
  public List<AllMessagesResponse> getAllMessages() {
    final String _sql = "SELECT * FROM allMyMessages";
    // A pooled query with zero arguments; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved by name once, before the loop. A column missing from the result makes
      // getColumnIndexOrThrow throw, so mapping stops instead of reading the wrong column.
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("Profile");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("UserID");
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("iD");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("FirstName");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("Email");
      final int _cursorIndexOfCountryName = _cursor.getColumnIndexOrThrow("CountryName");
      final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("ChannelName");
      final int _cursorIndexOfSpeciality = _cursor.getColumnIndexOrThrow("Speciality");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("Message");
      final int _cursorIndexOfCreateddate = _cursor.getColumnIndexOrThrow("Createddate");
      final int _cursorIndexOfContactUnread = _cursor.getColumnIndexOrThrow("ContactUnread");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfLoginID = _cursor.getColumnIndexOrThrow("LoginID");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<AllMessagesResponse> _result = new ArrayList<AllMessagesResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AllMessagesResponse _item;
        _item = new AllMessagesResponse();
        final String _tmpProfile;
        // getString already returns null for a NULL column, so String fields need no isNull check.
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        final Integer _tmpUserID;
        // getInt cannot return null, so Integer columns are checked with isNull first to keep null
        // distinct from a stored number.
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getInt(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final Integer _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getInt(_cursorIndexOfID);
        }
        _item.setID(_tmpID);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpCountryName;
        _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        _item.setCountryName(_tmpCountryName);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final String _tmpSpeciality;
        _tmpSpeciality = _cursor.getString(_cursorIndexOfSpeciality);
        _item.setSpeciality(_tmpSpeciality);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpCreateddate;
        _tmpCreateddate = _cursor.getString(_cursorIndexOfCreateddate);
        _item.setCreateddate(_tmpCreateddate);
        final String _tmpContactUnread;
        _tmpContactUnread = _cursor.getString(_cursorIndexOfContactUnread);
        _item.setContactUnread(_tmpContactUnread);
        final boolean _tmpIsSelected;
        final int _tmp;
        // Any nonzero stored value reads as true, and 0 reads as false.
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        final Integer _tmpLoginID;
        if (_cursor.isNull(_cursorIndexOfLoginID)) {
          _tmpLoginID = null;
        } else {
          _tmpLoginID = _cursor.getInt(_cursorIndexOfLoginID);
        }
        _item.setLoginID(_tmpLoginID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
