/*
 * Implements the abstract Room database: it creates, drops, validates and clears the three tables
 * allMessages, contacts and allMyMessages, and hands out one lazily built DAO of each kind. Room
 * calls createOpenHelper to get a SQLite helper whose callback, a RoomOpenHelper, runs
 * createAllTables when the file is first created, validateMigration after a migration and onOpen
 * on each open. The table names used in createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables must stay in step, as must the hash stored in
 * room_master_table and the one passed to RoomOpenHelper.
 */
package com.obdelio.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obdelio.Database.dao.AllMessagesDao;
import com.obdelio.Database.dao.AllMessagesDao_Impl;
import com.obdelio.Database.dao.ContactsDao;
import com.obdelio.Database.dao.ContactsDao_Impl;
import com.obdelio.Database.dao.MessagesDao;
import com.obdelio.Database.dao.MessagesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the double-checked locking in messagesDao publishes a fully built instance to
  // other threads; null until the first request.
  private volatile MessagesDao _messagesDao;

  // Volatile for the same double-checked locking in contactsDao.
  private volatile ContactsDao _contactsDao;

  // Volatile for the same double-checked locking in allMessagesDao.
  private volatile AllMessagesDao _allMessagesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the version in the @Database annotation; RoomOpenHelper uses
    // it together with the hash strings passed after the delegate to decide whether to create,
    // migrate or reject the database file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the TableInfo expectations in
        // validateMigration exactly, or a migrated database fails that check; iD is an
        // autoincrementing integer key, so a row inserted without an id gets a new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `allMessages` (`iD` INTEGER PRIMARY KEY AUTOINCREMENT, `fromID` INTEGER, `toID` INTEGER, `fromName` TEXT, `toName` TEXT, `message` TEXT, `createddate` TEXT, `isRead` INTEGER, `isType` TEXT, `thumbnailURL` TEXT, `misscallType` TEXT, `localPath` TEXT, `isDownload` INTEGER NOT NULL, `isView` INTEGER NOT NULL, `isImageUpload` INTEGER NOT NULL, `isVideoUpload` INTEGER NOT NULL, `isAudioUpload` INTEGER NOT NULL, `isFileUpload` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`ContactName` TEXT, `contactID` INTEGER PRIMARY KEY AUTOINCREMENT, `Profile` TEXT, `Favorite` INTEGER, `InCall` INTEGER, `LoginName` TEXT, `LoginID` INTEGER, `ContactFileUnread` TEXT, `ContactUnread` TEXT, `ConnectedID` INTEGER, `Status` INTEGER, `totalunread` TEXT, `Speciality` TEXT, `Country` TEXT, `isSelected` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `allMyMessages` (`Profile` TEXT, `UserID` INTEGER, `iD` INTEGER PRIMARY KEY AUTOINCREMENT, `status` INTEGER, `FirstName` TEXT, `Email` TEXT, `CountryName` TEXT, `ChannelName` TEXT, `Speciality` TEXT, `Message` TEXT, `Createddate` TEXT, `ContactUnread` TEXT, `isSelected` INTEGER NOT NULL, `LoginID` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table keeps a single row with id 42 whose hash RoomOpenHelper compares on
        // each open with the expected hash; a mismatch makes opening fail instead of reading a
        // schema it does not know.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"17e81229e425b3f74fffb295cbe86fe6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables and leaves room_master_table; RoomOpenHelper calls
        // this before createAllTables when a destructive migration is allowed.
        _db.execSQL("DROP TABLE IF EXISTS `allMessages`");
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `allMyMessages`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks registered on the database builder and is null when none were
        // added; this loop runs only on first creation of the file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker initialised before user
        // callbacks run, so code in those callbacks sees a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 18 equals the number of columns put below. In each Column the boolean is the
        // NOT NULL flag and the last number is the position in the primary key, so 1 marks iD as
        // the only key column and 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsAllMessages = new HashMap<String, TableInfo.Column>(18);
        _columnsAllMessages.put("iD", new TableInfo.Column("iD", "INTEGER", false, 1));
        _columnsAllMessages.put("fromID", new TableInfo.Column("fromID", "INTEGER", false, 0));
        _columnsAllMessages.put("toID", new TableInfo.Column("toID", "INTEGER", false, 0));
        _columnsAllMessages.put("fromName", new TableInfo.Column("fromName", "TEXT", false, 0));
        _columnsAllMessages.put("toName", new TableInfo.Column("toName", "TEXT", false, 0));
        _columnsAllMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsAllMessages.put("createddate", new TableInfo.Column("createddate", "TEXT", false, 0));
        _columnsAllMessages.put("isRead", new TableInfo.Column("isRead", "INTEGER", false, 0));
        _columnsAllMessages.put("isType", new TableInfo.Column("isType", "TEXT", false, 0));
        _columnsAllMessages.put("thumbnailURL", new TableInfo.Column("thumbnailURL", "TEXT", false, 0));
        _columnsAllMessages.put("misscallType", new TableInfo.Column("misscallType", "TEXT", false, 0));
        _columnsAllMessages.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsAllMessages.put("isDownload", new TableInfo.Column("isDownload", "INTEGER", true, 0));
        _columnsAllMessages.put("isView", new TableInfo.Column("isView", "INTEGER", true, 0));
        _columnsAllMessages.put("isImageUpload", new TableInfo.Column("isImageUpload", "INTEGER", true, 0));
        _columnsAllMessages.put("isVideoUpload", new TableInfo.Column("isVideoUpload", "INTEGER", true, 0));
        _columnsAllMessages.put("isAudioUpload", new TableInfo.Column("isAudioUpload", "INTEGER", true, 0));
        _columnsAllMessages.put("isFileUpload", new TableInfo.Column("isFileUpload", "INTEGER", true, 0));
        // No foreign keys or indices are expected, so a migration that adds an index to this table
        // would also fail the equality check below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllMessages = new TableInfo("allMessages", _columnsAllMessages, _foreignKeysAllMessages, _indicesAllMessages);
        // TableInfo.read takes the actual schema from the open database; equals compares columns,
        // foreign keys and indices, and any difference throws, stopping the open with both
        // descriptions in the message.
        final TableInfo _existingAllMessages = TableInfo.read(_db, "allMessages");
        if (! _infoAllMessages.equals(_existingAllMessages)) {
          // The table allMessages stores MessageResponse rows, while allMyMessages further down
          // stores AllMessagesResponse rows.
          throw new IllegalStateException("Migration didn't properly handle allMessages(com.obdelio.Model.response.MessageResponse).\n"
                  + " Expected:\n" + _infoAllMessages + "\n"
                  + " Found:\n" + _existingAllMessages);
        }
        // Capacity 16 equals the number of contacts columns put below.
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(16);
        _columnsContacts.put("ContactName", new TableInfo.Column("ContactName", "TEXT", false, 0));
        _columnsContacts.put("contactID", new TableInfo.Column("contactID", "INTEGER", false, 1));
        _columnsContacts.put("Profile", new TableInfo.Column("Profile", "TEXT", false, 0));
        _columnsContacts.put("Favorite", new TableInfo.Column("Favorite", "INTEGER", false, 0));
        _columnsContacts.put("InCall", new TableInfo.Column("InCall", "INTEGER", false, 0));
        _columnsContacts.put("LoginName", new TableInfo.Column("LoginName", "TEXT", false, 0));
        _columnsContacts.put("LoginID", new TableInfo.Column("LoginID", "INTEGER", false, 0));
        _columnsContacts.put("ContactFileUnread", new TableInfo.Column("ContactFileUnread", "TEXT", false, 0));
        _columnsContacts.put("ContactUnread", new TableInfo.Column("ContactUnread", "TEXT", false, 0));
        _columnsContacts.put("ConnectedID", new TableInfo.Column("ConnectedID", "INTEGER", false, 0));
        _columnsContacts.put("Status", new TableInfo.Column("Status", "INTEGER", false, 0));
        _columnsContacts.put("totalunread", new TableInfo.Column("totalunread", "TEXT", false, 0));
        _columnsContacts.put("Speciality", new TableInfo.Column("Speciality", "TEXT", false, 0));
        _columnsContacts.put("Country", new TableInfo.Column("Country", "TEXT", false, 0));
        // isSelected and isOnline are the only NOT NULL columns in contacts, matching the CREATE
        // statement.
        _columnsContacts.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        _columnsContacts.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
        if (! _infoContacts.equals(_existingContacts)) {
          throw new IllegalStateException("Migration didn't properly handle contacts(com.obdelio.Model.response.ContactListModel).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        // Capacity 14 equals the number of allMyMessages columns put below.
        final HashMap<String, TableInfo.Column> _columnsAllMyMessages = new HashMap<String, TableInfo.Column>(14);
        _columnsAllMyMessages.put("Profile", new TableInfo.Column("Profile", "TEXT", false, 0));
        _columnsAllMyMessages.put("UserID", new TableInfo.Column("UserID", "INTEGER", false, 0));
        // The key column sits mid-table, but key position 1 still marks iD as the single primary
        // key column.
        _columnsAllMyMessages.put("iD", new TableInfo.Column("iD", "INTEGER", false, 1));
        _columnsAllMyMessages.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsAllMyMessages.put("FirstName", new TableInfo.Column("FirstName", "TEXT", false, 0));
        _columnsAllMyMessages.put("Email", new TableInfo.Column("Email", "TEXT", false, 0));
        _columnsAllMyMessages.put("CountryName", new TableInfo.Column("CountryName", "TEXT", false, 0));
        _columnsAllMyMessages.put("ChannelName", new TableInfo.Column("ChannelName", "TEXT", false, 0));
        _columnsAllMyMessages.put("Speciality", new TableInfo.Column("Speciality", "TEXT", false, 0));
        _columnsAllMyMessages.put("Message", new TableInfo.Column("Message", "TEXT", false, 0));
        _columnsAllMyMessages.put("Createddate", new TableInfo.Column("Createddate", "TEXT", false, 0));
        _columnsAllMyMessages.put("ContactUnread", new TableInfo.Column("ContactUnread", "TEXT", false, 0));
        // isSelected is the only column marked NOT NULL in allMyMessages.
        _columnsAllMyMessages.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        _columnsAllMyMessages.put("LoginID", new TableInfo.Column("LoginID", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllMyMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllMyMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllMyMessages = new TableInfo("allMyMessages", _columnsAllMyMessages, _foreignKeysAllMyMessages, _indicesAllMyMessages);
        final TableInfo _existingAllMyMessages = TableInfo.read(_db, "allMyMessages");
        if (! _infoAllMyMessages.equals(_existingAllMyMessages)) {
          throw new IllegalStateException("Migration didn't properly handle allMyMessages(com.obdelio.Model.response.AllMessagesResponse).\n"
                  + " Expected:\n" + _infoAllMyMessages + "\n"
                  + " Found:\n" + _existingAllMyMessages);
        }
      }
    }, "17e81229e425b3f74fffb295cbe86fe6", "3b6a0f13066706f48a675bf530256273");
    // The database file name comes from the configuration; for SupportSQLiteOpenHelper a null name
    // means an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder picks the concrete SQLite helper with the callback above
    // attached, so schema work happens on the first getWritableDatabase or getReadableDatabase
    // call rather than here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only about changes in the tables named here, so a new table must be
    // added to this list as well.
    return new InvalidationTracker(this, "allMessages","contacts","allMyMessages");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder, since the
    // deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction, so either every table is emptied or, if a
      // statement throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `allMessages`");
      _db.execSQL("DELETE FROM `contacts`");
      _db.execSQL("DELETE FROM `allMyMessages`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete fails, ending the transaction first; the checkpoint then writes
      // the write-ahead log back into the main database file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when clearAllTables is called within runInTransaction; otherwise
      // it shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MessagesDao messagesDao() {
    // Double-checked locking: the unsynchronized read is the fast path after first creation, and
    // the second null check inside the lock stops two threads from each building a DAO.
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessagesDao_Impl(this);
        }
        return _messagesDao;
      }
    }
  }

  @Override
  public ContactsDao contactsDao() {
    // Same pattern as messagesDao; each DAO is built once per database instance and works on this
    // database.
    if (_contactsDao != null) {
      return _contactsDao;
    } else {
      synchronized(this) {
        if(_contactsDao == null) {
          _contactsDao = new ContactsDao_Impl(this);
        }
        return _contactsDao;
      }
    }
  }

  @Override
  public AllMessagesDao allMessagesDao() {
    // Same lazy, once-only creation as the other two DAO accessors.
    if (_allMessagesDao != null) {
      return _allMessagesDao;
    } else {
      synchronized(this) {
        if(_allMessagesDao == null) {
          _allMessagesDao = new AllMessagesDao_Impl(this);
        }
        return _allMessagesDao;
      }
    }
  }
}
