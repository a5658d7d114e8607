/*
 * Declares the stored operations on the allMyMessages table. These are list and single-row inserts
 * that replace conflicting rows, a full read, and setting isSelected on rows matching a UserID.
 */
package com.obdelio.Database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obdelio.Model.response.AllMessagesResponse;

import java.util.List;

@Dao
public interface AllMessagesDao {

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   public void insert(List<AllMessagesResponse> list);

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   public void insertSingleData(AllMessagesResponse data);

   @Query("SELECT * FROM allMyMessages")
   public List<AllMessagesResponse> getAllMessages();

   /**
    * Matches every row with that UserID, not just one.
    */
   @Query("UPDATE allMyMessages SET isSelected= :isSelected WHERE UserID = :id")
   void updateForUnreadCount(boolean isSelected, int id);

}
