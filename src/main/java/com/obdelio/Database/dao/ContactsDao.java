/*
 * Declares the stored operations on the contacts table. These are replacing inserts of a list or
 * one contact, a full read, setting isSelected by contactID, and deleting every row.
 */
package com.obdelio.Database.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.obdelio.Model.response.ContactListModel;

import java.util.List;

@Dao
public interface ContactsDao {

   @Insert(onConflict = REPLACE)
   public void insert(List<ContactListModel> contacts);

   @Insert(onConflict = REPLACE)
   public void insertSingleData(ContactListModel data);

   @Query("SELECT * FROM contacts")
   public List<ContactListModel> getAllContacts();

   @Query("UPDATE contacts SET isSelected= :isSelected WHERE contactID = :id")
   void updateForUnreadCount(boolean isSelected, int id);

   /**
    * Has no WHERE clause, so it empties the whole table.
    */
   @Query("DELETE FROM contacts")
   void nukeTable();

}
