/*
 * Declares the Room database over three entity tables at schema version 1, applies Converters to
 * field types Room cannot store directly, and exposes three DAO accessors that AppDatabase_Impl
 * implements.
 */
package com.obdelio.Database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.obdelio.AppUtils.Converters;
import com.obdelio.Database.dao.AllMessagesDao;
import com.obdelio.Database.dao.ContactsDao;
import com.obdelio.Database.dao.MessagesDao;
import com.obdelio.Model.response.AllMessagesResponse;
import com.obdelio.Model.response.ContactListModel;
import com.obdelio.Model.response.MessageResponse;

/**
 * Changing any entity's fields requires raising the version and providing a migration, because the
 * stored schema hash is checked on open.
 */
@Database(entities = {MessageResponse.class, ContactListModel.class, AllMessagesResponse.class}, version = 1)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    // Database file name for the Room builder; a different name opens a separate database file.
    public static final String DB_NAME = "vro_db";

    public abstract MessagesDao messagesDao();

    public abstract ContactsDao contactsDao();

    public abstract AllMessagesDao allMessagesDao();

}
