/*
 * Carries out the ContactsDao operations on a RoomDatabase using prepared statements. The
 * constructor prepares one insert adapter and two shared statements: the isSelected UPDATE and the
 * full-table DELETE. Each write opens a transaction, binds by position, runs, and marks success
 * before ending, so any exception rolls back. getAllContacts maps every row of a plain SELECT into
 * a new ContactListModel by column name. The Favorite and InCall wrapper fields round-trip through
 * nullable integers, so an unset value survives storage.
 */
package com.obdelio.Database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obdelio.Model.response.ContactListModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactsDao_Impl implements ContactsDao {
  // Source of transactions and cursors for every method.
  private final RoomDatabase __db;

  // Shared by insert and insertSingleData; supplies the INSERT OR REPLACE text and binds one
  // ContactListModel per row.
  private final EntityInsertionAdapter __insertionAdapterOfContactListModel;

  // Reusable UPDATE of isSelected keyed by contactID; each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateForUnreadCount;

  // Reusable DELETE with no WHERE clause, used by nukeTable.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public ContactsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactListModel = new EntityInsertionAdapter<ContactListModel>(__db) {
      @Override
      public String createQuery() {
        // The 16 listed columns correspond to bind indexes 1 through 16 in this order, so adding
        // or moving a column means shifting every later index. A clash on a unique or primary key
        // replaces the old row.
        return "INSERT OR REPLACE INTO `contacts`(`ContactName`,`contactID`,`Profile`,`Favorite`,`InCall`,`LoginName`,`LoginID`,`ContactFileUnread`,`ContactUnread`,`ConnectedID`,`Status`,`totalunread`,`Speciality`,`Country`,`isSelected`,`isOnline`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactListModel value) {
        // A null field becomes SQL NULL; Integer values are unboxed only after the null check, so
        // a null never reaches bindLong.
        if (value.getContactName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContactName());
        }
        if (value.getContactID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getContactID());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfile());
        }
        // Favorite is a nullable Boolean stored in three states: null becomes NULL, true becomes
        // 1, and false becomes 0.
        final Integer _tmp;
        final Boolean _tmpFavorite = value.getFavorite();
        _tmp = _tmpFavorite == null ? null : (_tmpFavorite ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // InCall uses the same three-state encoding as Favorite, at index 5.
        final Integer _tmp_1;
        final Boolean _tmpInCall = value.getInCall();
        _tmp_1 = _tmpInCall == null ? null : (_tmpInCall ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.getLoginName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLoginName());
        }
        if (value.getLoginID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLoginID());
        }
        if (value.getContactFileUnread() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContactFileUnread());
        }
        if (value.getContactUnread() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContactUnread());
        }
        if (value.getConnectedID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getConnectedID());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getStatus());
        }
        if (value.getTotalunread() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTotalunread());
        }
        if (value.getSpeciality() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSpeciality());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCountry());
        }
        // isSelected and isOnline are primitives, so they are always written as 1 or 0, never
        // NULL.
        final int _tmp_2;
        _tmp_2 = value.isSelected() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isOnline() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
      }
    };
    this.__preparedStmtOfUpdateForUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE contacts SET isSelected= ? WHERE contactID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contacts";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ContactListModel> contacts) {
    // One transaction around the batch means either every contact is written or, after a throw,
    // none are.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactListModel.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSingleData(final ContactListModel data) {
    __db.beginTransaction();
    try {
      // Even a single row goes through a transaction, so the write commits or rolls back as one
      // unit.
      __insertionAdapterOfContactListModel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateForUnreadCount(boolean isSelected, int id) {
    // Acquired before the transaction and released in finally, so the shared statement is freed on
    // every exit path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateForUnreadCount.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 gets isSelected as 1 or 0, and placeholder 2 gets the contact id. For
      // example, (false, 7) runs SET isSelected = 0 WHERE contactID = 7.
      int _argIndex = 1;
      final int _tmp;
      _tmp = isSelected ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // Zero matching rows is not an error; the returned count of changed rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateForUnreadCount.release(_stmt);
    }
  }

  @Override
  public void nukeTable() {
    // Like the UPDATE, the DELETE statement is acquired before the transaction and released after
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in contacts; on an already empty table it changes nothing and does not
      // throw.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<ContactListModel> getAllContacts() {
    final String _sql = "SELECT * FROM contacts";
    // A pooled query with no bound arguments, released after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs without an explicit transaction, and the loop below reads every row before
    // returning.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once; if any listed column is absent, getColumnIndexOrThrow
      // throws before any row is read.
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("ContactName");
      final int _cursorIndexOfContactID = _cursor.getColumnIndexOrThrow("contactID");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("Profile");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("Favorite");
      final int _cursorIndexOfInCall = _cursor.getColumnIndexOrThrow("InCall");
      final int _cursorIndexOfLoginName = _cursor.getColumnIndexOrThrow("LoginName");
      final int _cursorIndexOfLoginID = _cursor.getColumnIndexOrThrow("LoginID");
      final int _cursorIndexOfContactFileUnread = _cursor.getColumnIndexOrThrow("ContactFileUnread");
      final int _cursorIndexOfContactUnread = _cursor.getColumnIndexOrThrow("ContactUnread");
      final int _cursorIndexOfConnectedID = _cursor.getColumnIndexOrThrow("ConnectedID");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfTotalunread = _cursor.getColumnIndexOrThrow("totalunread");
      final int _cursorIndexOfSpeciality = _cursor.getColumnIndexOrThrow("Speciality");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("Country");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
      // Pre-sized from the row count; no rows gives an empty list, not null.
      final List<ContactListModel> _result = new ArrayList<ContactListModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactListModel _item;
        _item = new ContactListModel();
        final String _tmpContactName;
        // getString yields null for a NULL column, so text fields map straight across.
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _item.setContactName(_tmpContactName);
        final Integer _tmpContactID;
        // getInt has no null result, so nullable integer columns are tested with isNull first.
        if (_cursor.isNull(_cursorIndexOfContactID)) {
          _tmpContactID = null;
        } else {
          _tmpContactID = _cursor.getInt(_cursorIndexOfContactID);
        }
        _item.setContactID(_tmpContactID);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        final Boolean _tmpFavorite;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        }
        // Reverses the write encoding: NULL stays null, 0 becomes false, and any other integer
        // becomes true.
        _tmpFavorite = _tmp == null ? null : _tmp != 0;
        _item.setFavorite(_tmpFavorite);
        final Boolean _tmpInCall;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInCall)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfInCall);
        }
        // The same three-state decoding, applied to InCall.
        _tmpInCall = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setInCall(_tmpInCall);
        final String _tmpLoginName;
        _tmpLoginName = _cursor.getString(_cursorIndexOfLoginName);
        _item.setLoginName(_tmpLoginName);
        final Integer _tmpLoginID;
        if (_cursor.isNull(_cursorIndexOfLoginID)) {
          _tmpLoginID = null;
        } else {
          _tmpLoginID = _cursor.getInt(_cursorIndexOfLoginID);
        }
        _item.setLoginID(_tmpLoginID);
        final String _tmpContactFileUnread;
        _tmpContactFileUnread = _cursor.getString(_cursorIndexOfContactFileUnread);
        _item.setContactFileUnread(_tmpContactFileUnread);
        final String _tmpContactUnread;
        _tmpContactUnread = _cursor.getString(_cursorIndexOfContactUnread);
        _item.setContactUnread(_tmpContactUnread);
        final Integer _tmpConnectedID;
        if (_cursor.isNull(_cursorIndexOfConnectedID)) {
          _tmpConnectedID = null;
        } else {
          _tmpConnectedID = _cursor.getInt(_cursorIndexOfConnectedID);
        }
        _item.setConnectedID(_tmpConnectedID);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpTotalunread;
        _tmpTotalunread = _cursor.getString(_cursorIndexOfTotalunread);
        _item.setTotalunread(_tmpTotalunread);
        final String _tmpSpeciality;
        _tmpSpeciality = _cursor.getString(_cursorIndexOfSpeciality);
        _item.setSpeciality(_tmpSpeciality);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final boolean _tmpIsSelected;
        final int _tmp_2;
        // Primitive flags have no null state: a nonzero value reads as true and 0 reads as false.
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_2 != 0;
        _item.setSelected(_tmpIsSelected);
        final boolean _tmpIsOnline;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsOnline);
        _tmpIsOnline = _tmp_3 != 0;
        _item.setOnline(_tmpIsOnline);
        _result.add(_item);
      }
      // The list keeps the cursor's row order, and the SELECT sets no ORDER BY.
      return _result;
    } finally {
      // Closes the cursor and returns the query to its pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
