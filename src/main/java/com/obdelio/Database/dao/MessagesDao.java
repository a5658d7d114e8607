/*
 * Declares queries on the allmessages table for one conversation between two users, matched in
 * either direction by fromID and toID. It also declares replacing inserts, a full delete, and an
 * update that records a download's local path.
 */
package com.obdelio.Database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obdelio.Model.response.MessageResponse;

import java.util.List;

@Dao
public interface MessagesDao {

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   void insertForViewUpdate(MessageResponse messageResponse);

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   public void insertAllMessages(List<MessageResponse> chatMessageList);

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   public void insertSingleMessages(MessageResponse messageResponse);

   /**
    * SQL AND binds tighter than OR, so this matches userId-to-myId or myId-to-userId rows. The
    * arguments pass through LIKE, so a % or _ in them acts as a wildcard.
    */
   @Query("SELECT * FROM allmessages where fromID LIKE :userId AND toID LIKE :myId OR fromID LIKE :myId AND toID LIKE :userId ORDER BY ID desc")
   public List<MessageResponse> getAllMessages(String userId, String myId);

   /**
    * MAX over no matching rows gives NULL, which the Integer return type can carry.
    */
   @Query("SELECT max(iD) FROM allmessages where fromID LIKE :userId AND toID LIKE :myId OR fromID LIKE :myId AND toID LIKE :userId")
   public Integer getMessageId(String userId, String myId);

   @Query("SELECT message FROM allmessages where (fromID LIKE :userId AND toID LIKE :myId OR fromID LIKE :myId AND toID LIKE :userId) AND iD = :lastId")
   public String getLastMessage(String userId, String myId, int lastId);

   @Query("DELETE FROM allmessages")
   void nukeTable();

   @Query("SELECT * FROM allmessages where (fromID LIKE :userId AND toID LIKE :myId OR fromID LIKE :myId AND toID LIKE :userId) AND isType LIKE :type ORDER BY ID desc")
   public List<MessageResponse> getImagesData(String userId, String myId, String type);

   /**
    * isDownload is written to both isDownload and isView; the returned int is the number of rows
    * changed.
    */
   @Query("UPDATE allMessages SET isDownload= :isDownload, localPath= :path, isView= :isDownload WHERE  (fromID LIKE :userId AND toID LIKE :myId OR fromID LIKE :myId AND toID LIKE :userId) AND message LIKE :message")
   int updateAfterDownload(String userId, String myId, boolean isDownload, String path, String message);

}
