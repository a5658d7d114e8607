/*
 * Stores chat messages as rows of the allMessages table and reads them back as MessageResponse
 * objects through Room. The insert methods, updateAfterDownload and nukeTable each run one
 * statement inside a transaction on the shared RoomDatabase, so a failure rolls it back. The read
 * methods pick a conversation with a pattern bound twice, once per direction: rows whose fromID
 * and toID match the two ids in either order. getMessageId and getLastMessage can be used
 * together. The first finds the highest iD in a conversation, and the second fetches the message
 * text stored under an iD.
 */
package com.obdelio.Database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obdelio.Model.response.MessageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MessagesDao over one RoomDatabase. Write statements are compiled once in the
 * constructor and reused, while each query builds its SQL and arguments per call.
 */
public final class MessagesDao_Impl implements MessagesDao {
  /**
   * Database that every statement and query in this class runs against. It also owns the
   * transactions the write methods open.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole MessageResponse as one row. It is shared by the three insert methods, which
   * differ only in name.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessageResponse;

  /**
   * Reusable UPDATE that marks a conversation's message as downloaded. It must be acquired and
   * released around each use.
   */
  private final SharedSQLiteStatement __updateAfterDownloadStatement;

  /**
   * Reusable statement that deletes every row of the messages table.
   */
  private final SharedSQLiteStatement __nukeTableStatement;

  public MessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter maps the 18 entity properties onto the 18 placeholders of its INSERT
    // in a fixed order. Reordering the column list in createQuery without reordering the binds in
    // bind would store values in the wrong columns.
    this.__insertionAdapterOfMessageResponse = new EntityInsertionAdapter<MessageResponse>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a new row that collides with an existing one on a unique or
        // primary key deletes the old row and writes this one, instead of failing. Re-inserting a
        // message therefore overwrites all of its stored fields.
        return "INSERT OR REPLACE INTO `allMessages`(`iD`,`fromID`,`toID`,`fromName`,`toName`,`message`,`createddate`,`isRead`,`isType`,`thumbnailURL`,`misscallType`,`localPath`,`isDownload`,`isView`,`isImageUpload`,`isVideoUpload`,`isAudioUpload`,`isFileUpload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageResponse value) {
        // Boxed id fields may be null. A null is bound as SQL NULL, because unboxing it for
        // bindLong would throw a NullPointerException.
        if (value.getID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getID());
        }
        if (value.getFromID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFromID());
        }
        if (value.getToID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getToID());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromName());
        }
        if (value.getToName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToName());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        if (value.getCreateddate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateddate());
        }
        // isRead is a nullable Boolean with three stored states: null is NULL, true is 1 and false
        // is 0. The intermediate Integer keeps the null case from being unboxed.
        final Integer _tmp;
        if (value.getIsRead() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsRead() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getIsType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIsType());
        }
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailURL());
        }
        if (value.getMisscallType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMisscallType());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalPath());
        }
        // The remaining six flags are primitive booleans, so they are never NULL in the row and
        // are always stored as 1 or 0.
        final int _tmp_1;
        _tmp_1 = value.isDownload() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isView() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isImageUpload() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isVideoUpload() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAudioUpload() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isFileUpload() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
      }
    };
    // The update statement is compiled lazily by Room and handed out by acquire. It is shared, so
    // only one caller uses it at a time.
    this.__updateAfterDownloadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // AND binds tighter than OR, and the parentheses keep the message test applying to both
        // directions. With arguments 3..7 bound as from, to, to, from, the pair ("5", "9") matches
        // rows sent from 5 to 9 and rows sent from 9 to 5. isDownload and isView both receive
        // placeholders.
        String _query = "UPDATE allMessages SET isDownload= ?, localPath= ?, isView= ? WHERE  (fromID LIKE ? AND toID LIKE ? OR fromID LIKE ? AND toID LIKE ?) AND message LIKE ?";
        return _query;
      }
    };
    // The empty WHERE clause clears the entire table in one statement.
    this.__nukeTableStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so allmessages here refers to the same table
        // the insert writes to as allMessages.
        final String _query = "DELETE FROM allmessages";
        return _query;
      }
    };
  }

  @Override
  public void insertAllMessages(List<MessageResponse> response) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back. For a
    // list this means either every message is written or none is.
    __db.beginTransaction();
    try {
      // Each element is bound and executed in turn with the same compiled INSERT OR REPLACE. An
      // empty list writes nothing but still commits an empty transaction.
      __insertionAdapterOfMessageResponse.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSingleMessages(MessageResponse response) {
    // The same transaction pattern applies to a single row. A conflicting existing row is replaced
    // rather than causing an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageResponse.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertForViewUpdate(MessageResponse response) {
    // This performs exactly the same insert as insertSingleMessages. A row is updated by replacing
    // it whole, so every field of response must already hold the values to keep.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageResponse.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAfterDownload(String fromID, String toID, boolean isDownload, String path,
      String message) {
    // The statement is acquired before the transaction opens and released in the finally block.
    // Without the release, the shared statement could not be handed out again.
    final SupportSQLiteStatement _stmt = __updateAfterDownloadStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // Booleans are stored as 1 or 0. The same isDownload value is bound to the isDownload column
      // here and to the isView column at argument 3.
      _tmp = isDownload ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      // A null path clears localPath to NULL rather than leaving it unchanged.
      if (path == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, path);
      }
      _argIndex = 3;
      final int _tmp_1;
      _tmp_1 = isDownload ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      _argIndex = 4;
      // The ids are bound as strings and compared with LIKE. SQLite compares the text form of the
      // stored numbers, so "12" matches 12 exactly, and a bound "%" or "_" acts as a wildcard.
      if (fromID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fromID);
      }
      _argIndex = 5;
      if (toID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, toID);
      }
      // Arguments 6 and 7 swap the two ids so the second branch of the OR covers the reverse
      // direction of the conversation.
      _argIndex = 6;
      if (toID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, toID);
      }
      _argIndex = 7;
      if (fromID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fromID);
      }
      _argIndex = 8;
      // message is also matched with LIKE, which in SQLite ignores ASCII letter case by default.
      // Text containing % or _ can match more rows than the exact string.
      if (message == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, message);
      }
      // The return value is the number of rows changed, which is 0 when no message in the
      // conversation matches. Several identical messages are all updated.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. An exception from
      // binding or executing leaves the table unchanged.
      __db.endTransaction();
      __updateAfterDownloadStatement.release(_stmt);
    }
  }

  @Override
  public void nukeTable() {
    // The statement is acquired and released in the same way as in updateAfterDownload, so the
    // compiled DELETE can be reused.
    final SupportSQLiteStatement _stmt = __nukeTableStatement.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded, so callers cannot tell whether the table already was
      // empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __nukeTableStatement.release(_stmt);
    }
  }

  @Override
  public List<MessageResponse> getAllMessages(String fromID, String toID) {
    // Without parentheses the WHERE clause still reads as (from and to) OR (to and from), because
    // AND takes precedence over OR. ORDER BY ID desc lists the highest iD first, and SQLite
    // resolves the column name without regard to case.
    final String _sql = "SELECT * FROM allmessages where fromID LIKE ? AND toID LIKE ? OR fromID LIKE ? AND toID LIKE ? ORDER BY ID desc";
    // The query comes from Room's pool with room for four arguments. It is returned to the pool by
    // release in the finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (fromID == null) {
      // Arguments are bound in the order from, to, to, from to match the placeholders. A null id
      // is bound as NULL, and LIKE against NULL matches no row.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    _argIndex = 2;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 3;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 4;
    if (fromID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    // The cursor must be closed before the statement is released. Both happen in the finally block
    // even if mapping a row throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. A column missing from the
      // table makes getColumnIndexOrThrow throw IllegalArgumentException instead of reading the
      // wrong data.
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("iD");
      final int _cursorIndexOfFromID = _cursor.getColumnIndexOrThrow("fromID");
      final int _cursorIndexOfToID = _cursor.getColumnIndexOrThrow("toID");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfToName = _cursor.getColumnIndexOrThrow("toName");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfCreateddate = _cursor.getColumnIndexOrThrow("createddate");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfIsType = _cursor.getColumnIndexOrThrow("isType");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnailURL");
      final int _cursorIndexOfMisscallType = _cursor.getColumnIndexOrThrow("misscallType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
      final int _cursorIndexOfIsView = _cursor.getColumnIndexOrThrow("isView");
      final int _cursorIndexOfIsImageUpload = _cursor.getColumnIndexOrThrow("isImageUpload");
      final int _cursorIndexOfIsVideoUpload = _cursor.getColumnIndexOrThrow("isVideoUpload");
      final int _cursorIndexOfIsAudioUpload = _cursor.getColumnIndexOrThrow("isAudioUpload");
      final int _cursorIndexOfIsFileUpload = _cursor.getColumnIndexOrThrow("isFileUpload");
      // The list is sized to the row count and is empty, never null, when no row matches.
      final List<MessageResponse> _result = new ArrayList<MessageResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageResponse _item;
        _item = new MessageResponse();
        final Integer _tmpID;
        // For nullable integer columns, isNull is checked first because Cursor.getInt returns 0
        // for NULL. Without the check, a missing id would become 0.
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getInt(_cursorIndexOfID);
        }
        _item.setID(_tmpID);
        final Integer _tmpFromID;
        if (_cursor.isNull(_cursorIndexOfFromID)) {
          _tmpFromID = null;
        } else {
          _tmpFromID = _cursor.getInt(_cursorIndexOfFromID);
        }
        _item.setFromID(_tmpFromID);
        final Integer _tmpToID;
        if (_cursor.isNull(_cursorIndexOfToID)) {
          _tmpToID = null;
        } else {
          _tmpToID = _cursor.getInt(_cursorIndexOfToID);
        }
        _item.setToID(_tmpToID);
        final String _tmpFromName;
        // getString already returns null for a NULL cell, so the text columns need no separate
        // null check.
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpToName;
        _tmpToName = _cursor.getString(_cursorIndexOfToName);
        _item.setToName(_tmpToName);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpCreateddate;
        _tmpCreateddate = _cursor.getString(_cursorIndexOfCreateddate);
        _item.setCreateddate(_tmpCreateddate);
        // isRead comes back as null, true or false. NULL gives null, and any nonzero value, for
        // example 1 or 2, gives true.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        }
        final Boolean _tmpIsRead;
        if (_tmp == null) {
          _tmpIsRead = null;
        } else {
          _tmpIsRead = _tmp != 0;
        }
        _item.setIsRead(_tmpIsRead);
        final String _tmpIsType;
        _tmpIsType = _cursor.getString(_cursorIndexOfIsType);
        _item.setIsType(_tmpIsType);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        _item.setThumbnailURL(_tmpThumbnailURL);
        final String _tmpMisscallType;
        _tmpMisscallType = _cursor.getString(_cursorIndexOfMisscallType);
        _item.setMisscallType(_tmpMisscallType);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        // The six flags are read with getInt and any nonzero value becomes true. A NULL cell reads
        // as 0 and becomes false.
        final boolean _tmpIsDownload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownload);
        _tmpIsDownload = _tmp_1 != 0;
        _item.setDownload(_tmpIsDownload);
        final boolean _tmpIsView;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsView);
        _tmpIsView = _tmp_2 != 0;
        _item.setView(_tmpIsView);
        final boolean _tmpIsImageUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsImageUpload);
        _tmpIsImageUpload = _tmp_3 != 0;
        _item.setImageUpload(_tmpIsImageUpload);
        final boolean _tmpIsVideoUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsVideoUpload);
        _tmpIsVideoUpload = _tmp_4 != 0;
        _item.setVideoUpload(_tmpIsVideoUpload);
        final boolean _tmpIsAudioUpload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsAudioUpload);
        _tmpIsAudioUpload = _tmp_5 != 0;
        _item.setAudioUpload(_tmpIsAudioUpload);
        final boolean _tmpIsFileUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFileUpload);
        _tmpIsFileUpload = _tmp_6 != 0;
        _item.setFileUpload(_tmpIsFileUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor frees its window, and releasing the query returns it to Room's pool for
      // reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageResponse> getImagesData(String fromID, String toID, String type) {
    // The parentheses keep the isType test applying to both directions. For example, ("5", "9",
    // "image") returns every row between 5 and 9 whose isType matches "image" under LIKE, with the
    // highest iD first.
    final String _sql = "SELECT * FROM allmessages where (fromID LIKE ? AND toID LIKE ? OR fromID LIKE ? AND toID LIKE ?) AND isType LIKE ? ORDER BY ID desc";
    // Five argument slots: the four direction arguments followed by type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (fromID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    _argIndex = 2;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 3;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 4;
    if (fromID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    // A null type binds NULL, so the query returns an empty list.
    _argIndex = 5;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Rows are mapped field by field exactly as in getAllMessages, so a column change has to be
    // made in both methods.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("iD");
      final int _cursorIndexOfFromID = _cursor.getColumnIndexOrThrow("fromID");
      final int _cursorIndexOfToID = _cursor.getColumnIndexOrThrow("toID");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfToName = _cursor.getColumnIndexOrThrow("toName");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfCreateddate = _cursor.getColumnIndexOrThrow("createddate");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfIsType = _cursor.getColumnIndexOrThrow("isType");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnailURL");
      final int _cursorIndexOfMisscallType = _cursor.getColumnIndexOrThrow("misscallType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("isDownload");
      final int _cursorIndexOfIsView = _cursor.getColumnIndexOrThrow("isView");
      final int _cursorIndexOfIsImageUpload = _cursor.getColumnIndexOrThrow("isImageUpload");
      final int _cursorIndexOfIsVideoUpload = _cursor.getColumnIndexOrThrow("isVideoUpload");
      final int _cursorIndexOfIsAudioUpload = _cursor.getColumnIndexOrThrow("isAudioUpload");
      final int _cursorIndexOfIsFileUpload = _cursor.getColumnIndexOrThrow("isFileUpload");
      final List<MessageResponse> _result = new ArrayList<MessageResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageResponse _item;
        _item = new MessageResponse();
        final Integer _tmpID;
        if (_cursor.isNull(_cursorIndexOfID)) {
          _tmpID = null;
        } else {
          _tmpID = _cursor.getInt(_cursorIndexOfID);
        }
        _item.setID(_tmpID);
        final Integer _tmpFromID;
        if (_cursor.isNull(_cursorIndexOfFromID)) {
          _tmpFromID = null;
        } else {
          _tmpFromID = _cursor.getInt(_cursorIndexOfFromID);
        }
        _item.setFromID(_tmpFromID);
        final Integer _tmpToID;
        if (_cursor.isNull(_cursorIndexOfToID)) {
          _tmpToID = null;
        } else {
          _tmpToID = _cursor.getInt(_cursorIndexOfToID);
        }
        _item.setToID(_tmpToID);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpToName;
        _tmpToName = _cursor.getString(_cursorIndexOfToName);
        _item.setToName(_tmpToName);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpCreateddate;
        _tmpCreateddate = _cursor.getString(_cursorIndexOfCreateddate);
        _item.setCreateddate(_tmpCreateddate);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        }
        final Boolean _tmpIsRead;
        if (_tmp == null) {
          _tmpIsRead = null;
        } else {
          _tmpIsRead = _tmp != 0;
        }
        _item.setIsRead(_tmpIsRead);
        final String _tmpIsType;
        _tmpIsType = _cursor.getString(_cursorIndexOfIsType);
        _item.setIsType(_tmpIsType);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        _item.setThumbnailURL(_tmpThumbnailURL);
        final String _tmpMisscallType;
        _tmpMisscallType = _cursor.getString(_cursorIndexOfMisscallType);
        _item.setMisscallType(_tmpMisscallType);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final boolean _tmpIsDownload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownload);
        _tmpIsDownload = _tmp_1 != 0;
        _item.setDownload(_tmpIsDownload);
        final boolean _tmpIsView;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsView);
        _tmpIsView = _tmp_2 != 0;
        _item.setView(_tmpIsView);
        final boolean _tmpIsImageUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsImageUpload);
        _tmpIsImageUpload = _tmp_3 != 0;
        _item.setImageUpload(_tmpIsImageUpload);
        final boolean _tmpIsVideoUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsVideoUpload);
        _tmpIsVideoUpload = _tmp_4 != 0;
        _item.setVideoUpload(_tmpIsVideoUpload);
        final boolean _tmpIsAudioUpload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsAudioUpload);
        _tmpIsAudioUpload = _tmp_5 != 0;
        _item.setAudioUpload(_tmpIsAudioUpload);
        final boolean _tmpIsFileUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFileUpload);
        _tmpIsFileUpload = _tmp_6 != 0;
        _item.setFileUpload(_tmpIsFileUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getMessageId(String fromID, String toID) {
    // max(iD) is computed over the whole conversation in both directions. It always yields one
    // row, whose value is NULL when nothing matches.
    final String _sql = "SELECT max(iD) FROM allmessages where fromID LIKE ? AND toID LIKE ? OR fromID LIKE ? AND toID LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (fromID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    _argIndex = 2;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 3;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 4;
    if (fromID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      // Both a NULL max and an absent row give null. Callers must handle null, for example for an
      // empty conversation, before unboxing the result.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getLastMessage(String fromID, String toID, int lastId) {
    // The direction test is combined with an exact match on iD. Passing the value returned by
    // getMessageId gives the text of the conversation's newest row.
    final String _sql = "SELECT message FROM allmessages where (fromID LIKE ? AND toID LIKE ? OR fromID LIKE ? AND toID LIKE ?) AND iD = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (fromID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    _argIndex = 2;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 3;
    if (toID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toID);
    }
    _argIndex = 4;
    if (fromID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromID);
    }
    _argIndex = 5;
    // lastId is bound as an integer, unlike the string arguments before it.
    _statement.bindLong(_argIndex, lastId);
    // The query runs outside any transaction and only reads the first result column.
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // No matching row gives null, and a NULL message cell also gives null through getString. If
      // several rows match, only the first is returned.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
