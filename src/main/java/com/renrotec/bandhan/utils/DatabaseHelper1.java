/*
 * Stores a chat app's local data in one SQLite file with six tables: participants, raw messages,
 * chat history, MCA numbers, notification counters and notification messages. Callers build the
 * helper with a Context, and each public method fetches the database from the helper and runs one
 * insert, query or update. Many methods close the database when they finish. Chat history and
 * notification rows are read back by column position, so every reader depends on the column order
 * of the matching CREATE string. A version bump makes onUpgrade drop and recreate every table.
 */
package com.renrotec.bandhan.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renrotec.bandhan.MessageFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework opens the file lazily on the first getReadableDatabase or getWritableDatabase
 * call, and onCreate or onUpgrade runs at that point, not in the constructor.
 */
public class DatabaseHelper1 extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 12;

    // Database Name
    private static final String DATABASE_NAME = "ModiCareManagerchat.db";

    // Participant table name
    private static final String TABLE_PARTICIPANT = "participant";

    // MCA NO table
    private static final String TABLE_MCA_NUMBER = "table_mca";

    // Message table name
    private static final String TABLE_MESSAGE = "message";

    // Chat History
    private static final String TABLE_CHAT_DATA = "table_chat_data";

    /**
     * Each row pairs a counter with a message id. addNotification writes rows, getNotification
     * reads the newest one, and deleteSequence resets its id sequence.
     */
    private static final String TABLE_NOTIFICATION = "table_notification";

    /**
     * The notification message table keeps the same message id column name as the counter table,
     * so one column name string serves both tables.
     */
    private static final String NOTIFICATION_MESSAGE_CHAT_TABLE = "notification_message_chat_table";
    /**
     * Holds the same string as NOTIFICATION_MESSAGEID below. updateNotification uses this name to
     * match the message id column.
     */
    private static final String NOTIFICATION_MESSAGE_ID = "notification_messageid";

    // Participant last message column
    private static final String COLUMN_MESSAGE = "message";

    // Participant Table Columns names
    private static final String COLUMN_SID = "sid";
    /**
     * Together, userid and participantType identify one participant row. addParticipant checks on
     * this pair and updateParticipant matches on it.
     */
    private static final String COLUMN_USERID = "userid";
    private static final String COLUMN_DISPLAYNAME = "displayName";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_AVATAR = "avatar";
    private static final String COLUMN_GROUPTYPE = "groupType";
    private static final String COLUMN_ISACTIVE = "isActive";
    private static final String COLUMN_PARTICIPANTTYPE = "participantType";
    private static final String COLUMN_CREATEDBY = "createdBy";
    private static final String COLUMN_CREATEDDATE = "createdDate";
    private static final String COLUMN_MOBILENO = "mobileNo";
    private static final String COLUMN_MCANO = "mcaNo";
    private static final String COLUMN_ISCONSULTANT = "isConsultant";


    /**
     * Holds the participant's last message time as TEXT. getAllParticipant sorts on it, so the
     * ordering is textual and only matches time order when the stored strings share one
     * fixed-width format.
     */
    private static final String COLUMN_INTERACTIONDATE = "interactionDate";
    /**
     * The autoincrement key. updateParticipantSID locates rows by it.
     */
    private static final String COLUMN_PID = "pid";

    /**
     * The MCA number column is declared UNIQUE in CREATE_MCA_TABLE, so the same number can be
     * stored only once.
     */
    private static final String COLUMN_MCA_ID = "mca_id";
    private static final String COLUMN_MCA_NUM = "mca_num";

    /**
     * getNotification reads these three columns by position: id 0, counter 1, message id 2.
     */
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String NOTIFICATION_COUNTER = "notification_num";
    private static final String NOTIFICATION_MESSAGEID = "notification_messageid";

    /**
     * Columns of the notification message table in CREATE order: id 0, group name 1, message 2,
     * avatar 3, message id 4, from name 5, group id 6. getAllNotification reads them by these
     * positions.
     */
    private static final String NOTIFICATION__ID_CHAT = "notification_id_chat";
    private static final String NOTIFICATION_MESSAAGE_CHAT = "notification_message_chat";
    private static final String NOTIFICATION_AVATAR_CHAT = "notification_avatar";
    private static final String NOTIFICATION_GROUP_NAME = "notification_group_name";
    private static final String NOTIFICATION_GROUP_ID = "notification_group_id";
    private static final String NOTIFICATION_FROM_NAME = "notification_from_name";


    /**
     * Holds the same column name as NOTIFICATION_MESSAAGE_CHAT, so both constants name one column.
     */
    private static final String NOTIFICATION_MESSAGE = "notification_message_chat";

    // Message Table Columns names
    private static final String MID = "mid";
    /**
     * Message table columns. getMessagedb and getlastMessagedb read them by name, not by position.
     */
    private static final String MTYPE = "mtype";
    private static final String MFROMID = "mfromId";
    private static final String MTOID = "mtoId";
    private static final String MMESSAGE = "mmessage";
    private static final String MDATESENT = "mdateSent";
    private static final String MDATESEEN = "mdateSeen";
    private static final String MMESSAGEID = "messageId";
    private static final String MFROMNAME = "fromName";
    private static final String MPARTICIPANTTYPE = "mparticipantType";

    // =============Schema of Participant table===========
    private String CREATE_PARTICIPANT_TABLE = "CREATE TABLE " + TABLE_PARTICIPANT + "("
            + COLUMN_PID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_SID
            + " TEXT," + COLUMN_USERID + " TEXT," + COLUMN_DISPLAYNAME + " TEXT,"
            + COLUMN_STATUS + " TEXT," + COLUMN_AVATAR + " TEXT,"
            + COLUMN_GROUPTYPE + " TEXT," + COLUMN_ISACTIVE + " TEXT,"
            + COLUMN_PARTICIPANTTYPE + " TEXT," + COLUMN_CREATEDBY + " TEXT,"
            + COLUMN_CREATEDDATE + " TEXT," + COLUMN_MOBILENO
            + " TEXT," + COLUMN_MCANO + " TEXT," + COLUMN_ISCONSULTANT
            + " TEXT," + COLUMN_MESSAGE + " TEXT,"
            + COLUMN_INTERACTIONDATE + " TEXT" + ")";

    // ===========Drop Participant Table==============
    private String DROP_PARTICIPANT_TABLE = "DROP TABLE IF EXISTS "
            + TABLE_PARTICIPANT;

    // ===========Create mca table==============
    private String CREATE_MCA_TABLE = "CREATE TABLE " + TABLE_MCA_NUMBER + "("
            + COLUMN_MCA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_MCA_NUM
            + " TEXT UNIQUE " + ")";

    // ===========Drop MCA Table==============
    private String DROP_MCA_TABLE = "DROP TABLE IF EXISTS "
            + TABLE_MCA_NUMBER;

    /**
     * The message id is NOT NULL UNIQUE. An insert with a null id, or an id already present,
     * fails, and SQLiteDatabase.insert then returns -1 without adding a row.
     */
    private String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "("
            + NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + NOTIFICATION_COUNTER
            + " INTEGER ," + NOTIFICATION_MESSAGEID + " TEXT NOT NULL UNIQUE" + ")";

    /**
     * IF EXISTS lets the drop run even when the table was never created.
     */
    private String DROP_NOTIFICATION_TABLE = "DROP TABLE IF EXISTS "
            + TABLE_NOTIFICATION;

    // =============Schema of Message table===========
    private String CREATE_MESSAGE_TABLE = "CREATE TABLE " + TABLE_MESSAGE + "("
            + MID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MTYPE + " TEXT," + MFROMID
            + " TEXT," + MTOID + " TEXT," + MMESSAGE + " TEXT,"
            + MDATESENT + " TEXT," + MDATESEEN
            + " TEXT," + MMESSAGEID + " TEXT,"
            + MFROMNAME + " TEXT,"
            + MPARTICIPANTTYPE + " TEXT" + ")";

    // ===========Drop Message Table==============
    private String DROP_MESSAGE = "DROP TABLE IF EXISTS "
            + TABLE_MESSAGE;

    // -------------------------------CHATHISTORY---------------------------------

    // column names
    private static final String CHATHISTORY_USERNAME = "chath_username";
    /**
     * Chat history column names. Their order in CREATE_CHAT_HISTOYR_TABLE fixes the cursor
     * positions 0 to 25 that the readers below rely on.
     */
    private static final String CHAT_HISTORY_MESSAGE = "chath_message";
    private static final String CHAT_HISTORY_AVATAR = "chath_avatar";
    private static final String CHAT_HISTORY_MSGTIME = "chath_msgtime";
    private static final String CHAT_HISTORY_FLAGSEND = "chatrh_flag_send";
    private static final String CHAT_HISTORY_MESSAGE_ID = "chath_messageid";
    private static final String CHAT_HISTORY_PARTICIPIANT_TYPE = "chath_partiticpant_type";
    private static final String CHAT_HISTORYSTATUS = "chath_status";
    /**
     * Both deleted flags are stored as TEXT, so their values are whatever strings the caller put
     * in MessageFormat.
     */
    private static final String CHATIS_DELETED = "chath_is_deleted";
    private static final String CHATIS_REPLY_DELETED = "chath_is_reply_deleted";
    /**
     * Holds the same string as CHAT_HISTORY_MESSAGE_ID. Both constants name one column and the
     * methods below use them interchangeably.
     */
    private static final String CHATHISTORY_MESSAGE_ID = "chath_messageid";

    /**
     * Position 20 in the chat history row. getAllMessageById reads it, but getAllMEssageNotSent
     * and getAllMessageByIdValue leave it unset.
     */
    private static final String CHAT_HISTORY_MIME_TYPE = "chath_mime_type";
    private static final String CHAT_HISTORY_SENDIMG = "chath_sending";
    // Reply
    private static final String CHAT_HISTOY_REPLY_DISPLAY_NAME = "chath_replydisplay_name";
    private static final String CHAT_HISTOY_REPLYFROMID = "chath_replyfromid";
    private static final String CHAT_HISTORY_REPLY_MESSAGE = "chath_replymessage";
    /**
     * The column name string is spelled exactly as stored in the schema, so any query must use
     * this constant rather than a retyped name.
     */
    private static final String CHAT_HISTORY_REPLY_TOID = "cahth_replytoid";
    private static final String CHAT_HISTORY_REPLYMESSAGEDATE = "chath_replymessage_date";
    private static final String CHAT_HISTORY_REPLY_MESSAGE_ID = "chath_reply_message_id";
    private static final String CHAT_HISTORY_TOID = "chath_toid";
    private static final String CHAT_HISTORY_MESSAGETYPE = "chath_message_type";

    /**
     * Reply avatar, reply chat type, chat type and reply download URL sit at positions 22 to 25,
     * the last four columns of the chat history table.
     */
    private static final String CHAT_REPLY_AVATAR = "chath_reply_avatar";
    private static final String REPLY_CHAT_TYPE = "chath_reply_chat_type";
    private static final String CHAT_TYPE = "chat_type";
    private static final String CHAT_REPLYDOWNLOAD_URL = "chath_reply_download_url";


    // id column
    private static final String CHAT_HISTROY_ID = "chathi_id";

    /**
     * The unique id sits at position 3. Most chat update methods match it together with the
     * receiver id and the message id.
     */
    private static final String CHAT_HISTORY_UNIQUE_ID = "chath_uniqueid";

    // create table

    private String CREATE_CHAT_HISTOYR_TABLE = "CREATE TABLE " + TABLE_CHAT_DATA + "("
            + CHAT_HISTROY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CHATHISTORY_USERNAME + " TEXT," + CHAT_HISTORY_MESSAGE
            + " TEXT," + CHAT_HISTORY_UNIQUE_ID + " TEXT,"
            + CHAT_HISTORY_AVATAR + " TEXT," + CHAT_HISTORY_MSGTIME
            + " TEXT," + CHAT_HISTORY_FLAGSEND + " TEXT,"
            + CHAT_HISTORY_MESSAGE_ID + " TEXT,"
            + CHAT_HISTORY_PARTICIPIANT_TYPE + " TEXT," + CHAT_HISTORYSTATUS + " TEXT,"
            + CHAT_HISTORY_SENDIMG + " TEXT," + CHAT_HISTOY_REPLY_DISPLAY_NAME + " TEXT,"

            + CHAT_HISTOY_REPLYFROMID + " TEXT,"
            + CHAT_HISTORY_REPLY_MESSAGE + " TEXT," + CHAT_HISTORY_REPLY_TOID + " TEXT,"
            + CHAT_HISTORY_REPLYMESSAGEDATE + " TEXT,"
            + CHAT_HISTORY_REPLY_MESSAGE_ID + " TEXT,"
            + CHAT_HISTORY_TOID + " TEXT,"
            + CHAT_HISTORY_MESSAGETYPE + " TEXT, "
            + CHATIS_DELETED + " TEXT,"
            + CHAT_HISTORY_MIME_TYPE + " TEXT,"
            + CHATIS_REPLY_DELETED + " TEXT ,"
            + CHAT_REPLY_AVATAR + " TEXT,"
            + REPLY_CHAT_TYPE + " TEXT,"
            + CHAT_TYPE + " TEXT,"
            + CHAT_REPLYDOWNLOAD_URL + " TEXT" + ")";

    // ==================Drop ChatHistory table===============
    private String DROP_TABLE_CHAT_DATA = "DROP TABLE IF EXISTS " + TABLE_CHAT_DATA;
    /**
     * This is the same statement as DROP_TABLE_CHAT_DATA. onUpgrade runs both, and the second does
     * nothing because of IF EXISTS.
     */
    private String DROP_CHATHISTORY = "DROP TABLE IF EXISTS " + TABLE_CHAT_DATA;

    /**
     * Unlike the counter table, this table has no UNIQUE constraint on the message id, so repeated
     * notifications for one message are all kept.
     */
    private String CREATE_NOTIFICATION_MESSAGE = "CREATE TABLE " + NOTIFICATION_MESSAGE_CHAT_TABLE
            + "(" + NOTIFICATION__ID_CHAT
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + NOTIFICATION_GROUP_NAME
            + " TEXT," + NOTIFICATION_MESSAAGE_CHAT
            + " TEXT," + NOTIFICATION_AVATAR_CHAT
            + " TEXT," + NOTIFICATION_MESSAGEID
            + " TEXT," + NOTIFICATION_FROM_NAME
            + " TEXT," + NOTIFICATION_GROUP_ID
            + " TEXT " + ")";


    /**
     * onUpgrade runs this drop last.
     */
    private String DROP_NOTIFICATION_MESSAGE = "DROP TABLE IF EXISTS "
            + NOTIFICATION_MESSAGE_CHAT_TABLE;

    /**
     * Only records the file name and version. No database is opened until a method asks for one.
     */
    public DatabaseHelper1(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Quotes a value as an SQL string literal; null stays SQL NULL
    private static String toSqlValue(String value) {
        // Produces a literal for pasting into raw SQL: O'Brien becomes 'O''Brien', and null
        // becomes the bare word null. A test "col = null" is never true in SQL, so a null argument
        // matches no rows.
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The six tables have no foreign keys between them, so the creation order does not matter.
        db.execSQL(CREATE_PARTICIPANT_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_CHAT_HISTOYR_TABLE);
        db.execSQL(CREATE_MCA_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        db.execSQL(CREATE_NOTIFICATION_MESSAGE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        try {
            // Every table is dropped whatever the old version was, so an upgrade keeps no data.
            db.execSQL(DROP_PARTICIPANT_TABLE);
            db.execSQL(DROP_MESSAGE);
            db.execSQL(DROP_CHATHISTORY);
            db.execSQL(DROP_MCA_TABLE);
            db.execSQL(DROP_NOTIFICATION_TABLE);
            db.execSQL(DROP_TABLE_CHAT_DATA);
            db.execSQL(DROP_NOTIFICATION_MESSAGE);

            // Recreates the tables from the current CREATE strings. SQLiteOpenHelper runs
            // onUpgrade inside its own transaction, so the drops and creates are stored together
            // with the new version number.
            onCreate(db); // Create tables again

        } catch (Exception ex) {
        }

    }

    // Adding new Participant
    public void addParticipant(Participant participant) {
        // The same helper-held database is also fetched by updateParticipant, which is called from
        // here.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_SID, participant.getSid());
        values.put(COLUMN_USERID, participant.getUserid());
        values.put(COLUMN_DISPLAYNAME, participant.getDisplayName());
        values.put(COLUMN_STATUS, participant.getStatus());
        values.put(COLUMN_AVATAR, participant.getAvatar());
        values.put(COLUMN_GROUPTYPE, participant.getGroupType());
        values.put(COLUMN_ISACTIVE, participant.getIsActive());
        values.put(COLUMN_PARTICIPANTTYPE,
                participant.getParticipantType());
        values.put(COLUMN_CREATEDBY, participant.getCreatedBy());
        values.put(COLUMN_CREATEDDATE, participant.getCreatedDate());
        values.put(COLUMN_MOBILENO, participant.getMobileNo());
        values.put(COLUMN_MCANO, participant.getMcaNo());
        values.put(COLUMN_ISCONSULTANT, participant.getIsConsultant());
        values.put(COLUMN_MESSAGE, participant.getLastmessage());
        values.put(COLUMN_INTERACTIONDATE, participant.getLastmsgtime());

        // Inserting Row

        // check for row is exist on the basis of userId and participant type
        String query = "SELECT * FROM " + TABLE_PARTICIPANT + " WHERE userid = " + toSqlValue(participant.getUserid()) + " AND " + "participantType" + " = " + toSqlValue(participant.getParticipantType());

        // Looks for an existing row with this userid and participantType. With a null userid the
        // test is "userid = null", which matches nothing, so such a participant always gets a
        // fresh row.
        Cursor cursor = db.rawQuery(query, null);



        // Any match, even several duplicates, sends the participant to updateParticipant, which
        // rewrites every row with the same userid and participantType.
        if (cursor.getCount() > 0) {
            updateParticipant(participant);
        } else {
            // A new row receives the next pid, and insert's returned id is dropped.
            db.insert(TABLE_PARTICIPANT, null, values);
        }
        cursor.close();

        // Closes the database after the cursor. The cursor has to be closed first because it reads
        // through this database.
        db.close(); // Closing database connection
    }

    // Adding new Message
    public void addMessage(Message message) {
        // A plain insert with no duplicate check, so the same message id can be stored many times.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MTYPE, message.getMtype()); // message type
        values.put(MFROMID, message.getMfromId());
        values.put(MTOID, message.getMtoId());
        values.put(MMESSAGE, message.getMmessage());
        values.put(MDATESENT,
                message.getMdateSent());
        values.put(MDATESEEN, message.getMdateSeen());
        values.put(MPARTICIPANTTYPE,
                message.getMparticipantType());
        values.put(MMESSAGEID, message.getMessageId());
        values.put(MFROMNAME,
                message.getFromName());

        // Inserting Row
        db.insert(TABLE_MESSAGE, null, values);
        db.close(); // Closing database connection
    }

    // Adding new MCA Number
    public void addMca(MCAclass mca) {
        // Because the MCA number column is UNIQUE, inserting a number that is already stored
        // fails, insert returns -1, and no second row is added.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_MCA_NUM, mca.getMcaNumber()); // MCA NUMBER

        // Inserting Row
        db.insert(TABLE_MCA_NUMBER, null, values);
        db.close(); // Closing database connection
    }

    // Get the first stored MCA
    public MCAclass getMcaNumber() {
        // The query has no ORDER BY, so SQLite decides which row comes first. On an empty table
        // the method returns a blank MCAclass with its default fields.
        String selectQuery = "SELECT  * FROM " + TABLE_MCA_NUMBER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        MCAclass mcaclass = new MCAclass();
        if (cursor.moveToFirst()) {
            mcaclass.setId(cursor.getInt(0));
            mcaclass.setMcaNumber(cursor.getString(1));
        }
        // Only the cursor is closed here, and the database stays open for later calls.
        cursor.close();

        // return mca
        return mcaclass;

    }

    // Adding Notification number
    public void addNotification(NotificationCounter counter) {
        // The counter and the message id come from the caller. The UNIQUE message id decides
        // whether the row is stored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NOTIFICATION_COUNTER, counter.getNotificationCounter()); // NOTIFICATION NUMBER
        values.put(NOTIFICATION_MESSAGEID, counter.getMessageId()); // MESSAGE ID
        // Logs the message id under a fixed tag each time a counter is added.
        Log.d("NOTIFACTIONMESSAGEID", counter.getMessageId());

        // Inserting Row
        db.insert(TABLE_NOTIFICATION, null, values);
        db.close(); // Closing database connection
    }


    // Get the latest notification counter
    public NotificationCounter getNotification() {
        // Ordering by the autoincrement id, newest first, with LIMIT 1 returns the most recently
        // inserted counter row.
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION
                + " ORDER BY " + NOTIFICATION_ID + " DESC"
                + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        NotificationCounter counter = new NotificationCounter();
        // Reads by position. On an empty table nothing is set and the caller receives a
        // NotificationCounter with its default values.
        if (cursor.moveToFirst()) {
            counter.setId(cursor.getInt(0));
            counter.setNotificationCounter(cursor.getInt(1));
            counter.setMessageId(cursor.getString(2));
        }
        cursor.close();

        // return notification counter
        return counter;

    }

    // Reset the auto increment value of sqlite
    public void deleteSequence() {
        // Sets the notification table's sqlite_sequence entry to 0. SQLite gives the next row
        // max(seq, largest existing id) + 1, so with rows 1 to 5 still present the next id is 6,
        // while after the table is emptied it is 1.
        SQLiteDatabase db = this.getWritableDatabase();
        String RESET_TABLE = "UPDATE SQLITE_SEQUENCE SET SEQ = 0" + " WHERE NAME = '" + TABLE_NOTIFICATION
                + "'";
        // If the notification table has never had a row, sqlite_sequence has no entry for it and
        // this UPDATE changes nothing.
        db.execSQL(RESET_TABLE);
    }

    /**
     * Copies every MessageFormat field except the data id into one new chat history row. The
     * autoincrement id is generated by SQLite.
     */
    public long addMessageFormat(MessageFormat messageFormat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(CHATIS_DELETED, messageFormat.getIsDeleted());
        values.put(CHATIS_REPLY_DELETED, messageFormat.getIsReplyDeleted());
        values.put(CHATHISTORY_USERNAME, messageFormat.getUsername());
        values.put(CHAT_HISTORY_MESSAGE, messageFormat.getMessage());
        values.put(CHAT_HISTORY_UNIQUE_ID, messageFormat.getUniqueId());
        values.put(CHAT_HISTORY_AVATAR, messageFormat.getAvatar());
        values.put(CHAT_HISTORY_MSGTIME, messageFormat.getMsgtime());
        values.put(CHAT_HISTORY_FLAGSEND, messageFormat.getFlagsend());
        values.put(CHAT_HISTORY_MESSAGE_ID, messageFormat.getMessageId());
        values.put(CHAT_HISTORY_PARTICIPIANT_TYPE,
                messageFormat.getParticipantType());
        values.put(CHAT_HISTORYSTATUS, messageFormat.getStatus());
        values.put(CHAT_HISTORY_SENDIMG, messageFormat.getSendimg());
        values.put(CHAT_HISTOY_REPLY_DISPLAY_NAME, messageFormat.getReplyDisplayName());
        values.put(CHAT_HISTOY_REPLYFROMID, messageFormat.getReplyFromId());
        values.put(CHAT_HISTORY_REPLY_MESSAGE, messageFormat.getReplyMessage());
        values.put(CHAT_HISTORY_REPLY_TOID, messageFormat.getReplyToId());
        values.put(CHAT_HISTORY_REPLYMESSAGEDATE, messageFormat.getReplyMessageDate());
        values.put(CHAT_HISTORY_REPLY_MESSAGE_ID, messageFormat.getReplyMessageId());
        values.put(CHAT_HISTORY_TOID, messageFormat.getToId());
        values.put(CHAT_HISTORY_MESSAGETYPE,
                messageFormat.getMessageType());

        values.put(CHAT_REPLYDOWNLOAD_URL, messageFormat.getReplyDownloadUrl());

        values.put(CHAT_REPLY_AVATAR,
                messageFormat.getReplyAvatar());

        values.put(REPLY_CHAT_TYPE,
                messageFormat.getReplyChatType());
        values.put(CHAT_TYPE,
                messageFormat.getChatType());
        values.put(CHAT_HISTORY_MIME_TYPE,
                messageFormat.getMimeType());

        // Returns the new row id, or -1 if the insert failed. A caller can keep this id as the
        // row's data id.
        long id = db.insert(TABLE_CHAT_DATA, null, values);
        db.close(); // Closing database connection
        return id;
    }

    /**
     * Inserts one notification message. There is no uniqueness check, so every call adds a row.
     */
    public long addNotificationMessage(NotificationMessage notipojo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(NOTIFICATION_AVATAR_CHAT, notipojo.getAvatar());
        values.put(NOTIFICATION_GROUP_ID, notipojo.getGroupId());
        values.put(NOTIFICATION_MESSAGEID, notipojo.getMessageIdNotification());
        values.put(NOTIFICATION_MESSAAGE_CHAT, notipojo.getMessage());
        values.put(NOTIFICATION_GROUP_NAME, notipojo.getGroupName());
        values.put(NOTIFICATION_FROM_NAME, notipojo.getFromName());

        // Returns the new row id, or -1 on failure.
        long id = db.insert(NOTIFICATION_MESSAGE_CHAT_TABLE, null, values);
        db.close(); // Closing database connection
        return id;
    }

    // Get All Participants sort by Last Message Sent
    public List<Participant> getAllParticipant() {

        // Selects the participant columns by name, so the reads below use getColumnIndex and do
        // not depend on table order.
        String[] columns = {COLUMN_PID, COLUMN_SID, COLUMN_USERID,
                COLUMN_DISPLAYNAME, COLUMN_STATUS, COLUMN_AVATAR, COLUMN_GROUPTYPE, COLUMN_ISACTIVE,
                COLUMN_PARTICIPANTTYPE, COLUMN_CREATEDBY, COLUMN_CREATEDDATE, COLUMN_MOBILENO, COLUMN_MCANO,
                COLUMN_ISCONSULTANT, COLUMN_MESSAGE, COLUMN_INTERACTIONDATE};

        // Orders newest first by the textual interaction date.
        String orderBy = COLUMN_INTERACTIONDATE + " DESC";
        List<Participant> participantList = new ArrayList<Participant>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PARTICIPANT, // a. table
                columns, // b. column names
                null, // c. selections
                null, // d. selections args
                null, // e. group by
                null, // f. having
                orderBy); // g. order by
        // loop through all rows and add to list
        if (cursor.moveToFirst()) {

            do {
                Participant participant = new Participant();
                // The integer pid is read back as a string and parsed. A null pid is not possible,
                // since it is the primary key.
                participant.setPid(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PID))));
                participant.setSid(cursor.getString(cursor.getColumnIndex(COLUMN_SID)));
                participant.setUserid(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
                participant.setDisplayName(cursor.getString(cursor.getColumnIndex(COLUMN_DISPLAYNAME)));
                participant.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                participant.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR)));
                participant.setGroupType(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPTYPE)));
                participant.setIsActive(cursor.getString(cursor.getColumnIndex(COLUMN_ISACTIVE)));
                participant.setParticipantType(cursor.getString(cursor.getColumnIndex(COLUMN_PARTICIPANTTYPE)));
                participant.setCreatedBy(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDBY)));
                participant.setCreatedDate(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDATE)));
                participant.setMobileNo(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILENO)));
                participant.setMcaNo(cursor.getString(cursor.getColumnIndex(COLUMN_MCANO)));
                participant.setIsConsultant(cursor.getString(cursor.getColumnIndex(COLUMN_ISCONSULTANT)));
                participant.setLastmessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)));
                participant.setLastmsgtime(cursor.getString(cursor.getColumnIndex(COLUMN_INTERACTIONDATE)));

                // Adding participant to list
                participantList.add(participant);
            } while (cursor.moveToNext());
        }

        // Close cursor
        cursor.close();

        // Close database
        db.close();

        // return participant list
        return participantList;
    }

    // Messages grouped by sender, receiver and participant type, keyed by sender id
    public Map<String, Message> getMessagedb() {

        // The map is keyed by sender id, and it is empty when the message table has no rows.
        Map<String, Message> messagedbMap = new HashMap<>();


        SQLiteDatabase db = this.getReadableDatabase();

        // One result row per sender, receiver and participant type. The message text and send date
        // are bare columns, so SQLite takes them from one row of each group, not necessarily the
        // latest one.
        String query = "SELECT " + MFROMID + ", " + MTOID + ", " + MMESSAGE + ", " + MDATESENT + ", " + MPARTICIPANTTYPE +
                " FROM " + TABLE_MESSAGE +
                " GROUP BY " + MFROMID + ", " + MTOID + ", " + MPARTICIPANTTYPE;

        Cursor cursor = db.rawQuery(query, null);

        // loop through all rows and add to map
        while (cursor.moveToNext()) {

            Message messagedb = new Message();

            messagedb.setMfromId(cursor.getString(cursor.getColumnIndex(MFROMID)));
            messagedb.setMtoId(cursor.getString(cursor.getColumnIndex(MTOID)));
            messagedb.setMmessage(cursor.getString(cursor.getColumnIndex(MMESSAGE)));
            messagedb.setMdateSent(cursor.getString(cursor.getColumnIndex(MDATESENT)));
            messagedb.setMparticipantType(cursor.getString(cursor.getColumnIndex(MPARTICIPANTTYPE)));


            // Several groups can share a sender id, for example one sender with two receivers. A
            // later group then replaces the earlier one in the map, so only one entry per sender
            // remains.
            messagedbMap.put(cursor.getString(cursor.getColumnIndex(MFROMID)),messagedb);
        }


        // Close cursor
        cursor.close();

        // Close database
        db.close();

        // return message map
        return messagedbMap;
    }

    /**
     * Looks up message text and send date between the two ids. The list holds at most one message
     * and is empty when nothing matches.
     */
    public ArrayList<Message> getlastMessagedb(String mfromId, String mtoIdLatest) {


        ArrayList<Message> messagedbList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // ORDER BY the send date descending with LIMIT 0,1 keeps only the first row. The date is
        // TEXT, so "first" follows text order.
        String query = "SELECT m1." + MMESSAGE + "," + "m1.mdatesent" +
                " FROM " + TABLE_MESSAGE + " m1" +
                " WHERE ((m1." + MFROMID + " = " + toSqlValue(mfromId) + " AND m1." + MTOID + " = " + toSqlValue(mtoIdLatest) + ") || " +
                "(m1." + MFROMID + " = " + toSqlValue(mtoIdLatest) + " AND m1." + MTOID + " = " + toSqlValue(mfromId) + ")) ORDER BY m1." + MDATESENT + " DESC LIMIT 0,1;";

        // Ids are quoted through toSqlValue, so a null id turns into a comparison with null that
        // matches nothing.
        Cursor cursor = db.rawQuery(query, null);

        // loop through all rows and add to list
        while (cursor.moveToNext()) {

            Message messagedb = new Message();

            messagedb.setMmessage(cursor.getString(cursor.getColumnIndex(MMESSAGE)));
            messagedb.setMdateSent(cursor.getString(cursor.getColumnIndex(MDATESENT)));

            // Adding message to list
            messagedbList.add(messagedb);
        }

        // Close cursor
        cursor.close();

        // Close database
        db.close();

        // return message list
        return messagedbList;
    }

    // Updating single participant
    public void updateParticipant(Participant participant) {
        // userid and participantType are not written, because they are the keys that select the
        // row. Changing either one needs a delete and a fresh insert.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_SID, participant.getSid());

        values.put(COLUMN_DISPLAYNAME, participant.getDisplayName());
        values.put(COLUMN_STATUS, participant.getStatus());
        values.put(COLUMN_AVATAR, participant.getAvatar());
        values.put(COLUMN_GROUPTYPE, participant.getGroupType());
        values.put(COLUMN_ISACTIVE, participant.getIsActive());

        values.put(COLUMN_CREATEDBY, participant.getCreatedBy());
        values.put(COLUMN_CREATEDDATE, participant.getCreatedDate());
        values.put(COLUMN_MOBILENO, participant.getMobileNo());
        values.put(COLUMN_MCANO, participant.getMcaNo());
        values.put(COLUMN_ISCONSULTANT, participant.getIsConsultant());
        values.put(COLUMN_MESSAGE, participant.getLastmessage());
        values.put(COLUMN_INTERACTIONDATE, participant.getLastmsgtime());

        // updating row
        db.update(TABLE_PARTICIPANT, values, COLUMN_PARTICIPANTTYPE + " = ? AND " + COLUMN_USERID + " = ?",
                new String[]{participant.getParticipantType(), participant.getUserid()});

        // Closes the database that addParticipant may still be holding when it calls in here.
        db.close();
    }

    // Updating single participant
    public void updateParticipantSID(Participant participant) {
        // Rewrites only the sid. Because the row is chosen by pid, the participant must first have
        // been read back, for example through getAllParticipant, so that its pid is set.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_SID, participant.getSid());

        // updating row
        db.update(TABLE_PARTICIPANT, values, COLUMN_PID + " = ?",
                new String[]{String.valueOf(participant.getPid())});

        db.close();
    }

    // Deleting All Participant
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears every participant row but keeps the AUTOINCREMENT sequence, so new rows continue
        // from the highest pid used before.
        db.execSQL("delete from " + TABLE_PARTICIPANT);
        db.close();
    }

    // Getting profile Count
    public int getProfilesCountText() {
        // Selects participants whose status is exactly the text '0'.
        String countQuery = "SELECT  * FROM " + TABLE_PARTICIPANT
                + " WHERE " + COLUMN_STATUS + " = '0'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from the cursor's row total, so every matching row is fetched only to be
        // counted.
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    // Messages

    public List<MessageFormat> getAllMessageByIdValue(String toId, String participantType, String messageId) {
        // Returns up to 100 chat rows for one receiver and participant type whose message id is
        // greater than the given one, highest first.
        List<MessageFormat> messagelist = new ArrayList<MessageFormat>();

        // Both the stored message id and the quoted argument are TEXT, so ">" compares text. For
        // example '9' counts as greater than '10', while '10' does not count as greater than '9'.
        String selectQuery = "SELECT  * FROM " + TABLE_CHAT_DATA + " WHERE " + CHAT_HISTORY_MESSAGE_ID + "  > " + toSqlValue(messageId) + " AND " + CHAT_HISTORY_TOID + " = " + toSqlValue(toId) + " AND "
                + CHAT_HISTORY_PARTICIPIANT_TYPE + " = " + toSqlValue(participantType) + " ORDER BY " + CHAT_HISTORY_MESSAGE_ID + " DESC "
                + " LIMIT 100";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MessageFormat messageFormat = new MessageFormat();

                // Positions follow CREATE_CHAT_HISTOYR_TABLE: 0 id, 1 username, 2 message, 3
                // unique id, 4 avatar, 5 time, 6 send flag, 7 message id, 8 participant type, 9
                // status. Inserting a column anywhere except the end shifts them.
                messageFormat.setDataId(cursor.getInt(0));
                messageFormat.setUsername(cursor.getString(1));
                messageFormat.setMessage(cursor.getString(2));
                messageFormat.setUniqueId(cursor.getString(3));
                messageFormat.setAvatar(cursor.getString(4));
                messageFormat.setMsgtime(cursor.getString(5));
                messageFormat.setFlagsend(cursor.getString(6));
                messageFormat.setMessageId(cursor.getString(7));
                messageFormat.setParticipantType(cursor.getString(8));
                messageFormat.setStatus(cursor.getString(9));

                messageFormat.setSendimg(cursor.getString(10));
                messageFormat.setReplyDisplayName(cursor.getString(11));
                messageFormat.setReplyFromId(cursor.getString(12));
                messageFormat.setReplyMessage(cursor.getString(13));
                messageFormat.setReplyToId(cursor.getString(14));
                messageFormat.setReplyMessageDate(cursor.getString(15));
                messageFormat.setReplyMessageId(cursor.getString(16));

                messageFormat.setToId(cursor.getString(17));
                messageFormat.setMessageType(cursor.getString(18));

                // Jumps from position 18 to 25, so the deleted flags, mime type, reply avatar and
                // the two chat types stay unset on objects from this method.
                messageFormat.setReplyDownloadUrl(cursor.getString(25));

                // Adding message to list
                messagelist.add(messageFormat);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return message list
        return messagelist;

    }

    // Getting All Chat History
    public List<MessageFormat> getAllMessageById(String toId, String participantType) {
        // The cursor is declared outside the try so the finally block can close it on every path.
        List<MessageFormat> messagelist = new ArrayList<MessageFormat>();
        Cursor cursor = null;

        try {

            // Has no ORDER BY and no LIMIT, so all rows for the receiver come back in whatever
            // order SQLite scans them.
            String selectQuery = "SELECT  * FROM " + TABLE_CHAT_DATA + " WHERE " + CHAT_HISTORY_TOID + " = " + toSqlValue(toId) + " AND "
                    + CHAT_HISTORY_PARTICIPIANT_TYPE + " = " + toSqlValue(participantType);

            SQLiteDatabase db = this.getReadableDatabase();

            // The database is not closed in this method. Only the cursor is released.
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    MessageFormat messageFormat = new MessageFormat();

                    messageFormat.setDataId(cursor.getInt(0));
                    messageFormat.setUsername(cursor.getString(1));
                    messageFormat.setMessage(cursor.getString(2));
                    messageFormat.setUniqueId(cursor.getString(3));
                    messageFormat.setAvatar(cursor.getString(4));
                    messageFormat.setMsgtime(cursor.getString(5));
                    messageFormat.setFlagsend(cursor.getString(6));
                    messageFormat.setMessageId(cursor.getString(7));
                    messageFormat.setParticipantType(cursor.getString(8));
                    messageFormat.setStatus(cursor.getString(9));
                    messageFormat.setSendimg(cursor.getString(10));
                    messageFormat.setReplyDisplayName(cursor.getString(11));
                    messageFormat.setReplyFromId(cursor.getString(12));
                    messageFormat.setReplyMessage(cursor.getString(13));
                    messageFormat.setReplyToId(cursor.getString(14));
                    messageFormat.setReplyMessageDate(cursor.getString(15));
                    messageFormat.setReplyMessageId(cursor.getString(16));
                    messageFormat.setToId(cursor.getString(17));
                    messageFormat.setMessageType(cursor.getString(18));
                    messageFormat.setIsDeleted(cursor.getString(19));
                    messageFormat.setMimeType(cursor.getString(20));
                    messageFormat.setIsReplyDeleted(cursor.getString(21));
                    messageFormat.setReplyAvatar(cursor.getString(22));
                    messageFormat.setReplyChatType(cursor.getString(23));
                    messageFormat.setChatType(cursor.getString(24));
                    messageFormat.setReplyDownloadUrl(cursor.getString(25));

                    // Adding message to list
                    messagelist.add(messageFormat);

                } while (cursor.moveToNext());
            }
            // return message list
        }catch (Exception ex)
        {
            // Errors are logged and swallowed, so callers never see an exception from this read.
            ex.printStackTrace();
            Log.e("Database"," getAllMessageById "+ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After an exception the list holds only the rows read before the failure, and it may be
        // empty.
        return messagelist;
    }


    // Getting All Notification Messages
    public List<NotificationMessage> getAllNotification() {
        // Returns every stored notification message in scan order. The list is empty when the
        // table is empty.
        List<NotificationMessage> notificationMessages = new ArrayList<NotificationMessage>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + NOTIFICATION_MESSAGE_CHAT_TABLE;


        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NotificationMessage notificationMessage = new NotificationMessage();
                // Positions follow CREATE_NOTIFICATION_MESSAGE: from name is 5 and group id is 6,
                // the reverse of the order in which they are set here. The row id at 0 is not
                // read.
                notificationMessage.setGroupName(cursor.getString(1));
                notificationMessage.setMessage(cursor.getString(2));
                notificationMessage.setAvatar(cursor.getString(3));
                notificationMessage.setMessageIdNotification(cursor.getString(4));
                notificationMessage.setGroupId(cursor.getString(6));
                notificationMessage.setFromName(cursor.getString(5));

                // Adding notification message to list
                notificationMessages.add(notificationMessage);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return notification message list
        return notificationMessages;
    }


    // Getting All Messages Not Sent
    public List<MessageFormat> getAllMEssageNotSent(String flag, String toId, String participantType) {
        // Filters chat rows on the exact send-flag string plus the receiver and participant type.
        // Every filter value is quoted, so a null argument matches nothing.
        List<MessageFormat> messagelist = new ArrayList<MessageFormat>();

        String selectQuery = "SELECT  * FROM " + TABLE_CHAT_DATA + " WHERE " + CHAT_HISTORY_FLAGSEND + " = " + toSqlValue(flag) + " AND " + CHAT_HISTORY_TOID + " = " + toSqlValue(toId) + " AND "
                + CHAT_HISTORY_PARTICIPIANT_TYPE + " = " + toSqlValue(participantType);


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MessageFormat messageFormat = new MessageFormat();

                messageFormat.setDataId(cursor.getInt(0));
                messageFormat.setUsername(cursor.getString(1));
                messageFormat.setMessage(cursor.getString(2));
                messageFormat.setUniqueId(cursor.getString(3));
                messageFormat.setAvatar(cursor.getString(4));
                messageFormat.setMsgtime(cursor.getString(5));
                messageFormat.setFlagsend(cursor.getString(6));
                messageFormat.setMessageId(cursor.getString(7));
                messageFormat.setParticipantType(cursor.getString(8));
                messageFormat.setStatus(cursor.getString(9));
                messageFormat.setSendimg(cursor.getString(10));
                messageFormat.setReplyDisplayName(cursor.getString(11));
                messageFormat.setReplyFromId(cursor.getString(12));
                messageFormat.setReplyMessage(cursor.getString(13));
                messageFormat.setReplyToId(cursor.getString(14));
                messageFormat.setReplyMessageDate(cursor.getString(15));
                messageFormat.setReplyMessageId(cursor.getString(16));
                messageFormat.setToId(cursor.getString(17));
                messageFormat.setMessageType(cursor.getString(18));
                messageFormat.setIsDeleted(cursor.getString(19));
                // Position 20, the mime type, is skipped, so it stays unset on every object this
                // method returns.
                messageFormat.setIsReplyDeleted(cursor.getString(21));
                messageFormat.setReplyAvatar(cursor.getString(22));
                messageFormat.setReplyChatType(cursor.getString(23));
                messageFormat.setChatType(cursor.getString(24));
                messageFormat.setReplyDownloadUrl(cursor.getString(25));

                // Adding message to list
                messagelist.add(messageFormat);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return message list
        return messagelist;
    }

    /**
     * Returns true when at least one chat row has this receiver, message id and unique id. The
     * participant type is not part of the test.
     */
    public boolean CheckIsDataAlreadyInDBorNot(MessageFormat messageFormat) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CHAT_DATA + " WHERE    " + CHAT_HISTORY_TOID + "=?  AND " + CHATHISTORY_MESSAGE_ID + "=?  AND " + CHAT_HISTORY_UNIQUE_ID + "=?  ";
        // rawQuery binds its arguments as strings, and Android rejects a null bind value, so all
        // three fields must be non-null.
        Cursor cursor = sqldb.rawQuery(selectQuery, new String[]{messageFormat.getToId(), messageFormat.getMessageId(), messageFormat.getUniqueId()});
        if (cursor.getCount() > 0) {

            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Looks for chat rows whose receiver id equals toid. When none exist it returns 0.
     */
    public int checkDataDeletedorNot(String toid) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CHAT_DATA + " WHERE    " + CHAT_HISTORY_TOID + "=? ";
        Cursor cursor = sqldb.rawQuery(selectQuery, new String[]{toid});
        // Any matching row takes the non-zero branch, and the cursor is closed before that branch
        // returns.
        if (cursor.getCount() > 0) {

            cursor.close();
            return cursor.getCount();
        }
        cursor.close();
        return 0;
    }

    /**
     * Finds chat rows by receiver, message id, unique id and participant type, then rewrites the
     * message, media, reply and flag columns. The three id columns are written back with the same
     * values that selected the row.
     */
    public long updateFlagSend(String flagsend, String avatar, String tm, String toId, String messagefrom, String messageIdValue, String uniqueId, String participantype, String replymessage, String downloadurl, String mimetype,String replyAvatar,String replyChatType,String chatType) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put(CHAT_HISTORY_MESSAGE, messagefrom);
        values.put(CHAT_HISTORY_UNIQUE_ID, uniqueId);
        values.put(CHAT_HISTORY_AVATAR, avatar);
        values.put(CHAT_HISTORY_REPLY_MESSAGE, replymessage);
        values.put(CHAT_REPLYDOWNLOAD_URL, downloadurl);
        values.put(CHAT_HISTORY_MIME_TYPE, mimetype);
        values.put(CHAT_HISTORY_FLAGSEND, flagsend);
        values.put(CHATHISTORY_MESSAGE_ID, messageIdValue);

        values.put(REPLY_CHAT_TYPE,
                replyChatType);

        values.put(CHAT_TYPE,
                chatType);

        values.put(CHAT_REPLY_AVATAR,
                replyAvatar);

        values.put(CHAT_HISTORY_TOID, toId);

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_TOID + "=? AND "
                        + " " + CHATHISTORY_MESSAGE_ID + "=?  AND " + CHAT_HISTORY_UNIQUE_ID + "=? AND " + CHAT_HISTORY_PARTICIPIANT_TYPE + "=?",
                new String[]{toId, messageIdValue, uniqueId, participantype});
        // The number of rows changed, widened to long. It is 0 when no row matched, for example
        // when any of the four keys differs.
        return row;

    }

    /**
     * Works like the longer updateFlagSend, except that it also matches on the message text, which
     * it then writes back unchanged. It does not touch the reply avatar or the chat type columns.
     */
    public long updateDeletedFlagSend(String flagsend, String avatar, String tm, String toId, String messagefrom, String messageIdValue, String uniqueId, String participantype, String replymessage, String downloadurl, String mimetype) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put(CHAT_HISTORY_MESSAGE, messagefrom);
        values.put(CHAT_HISTORY_UNIQUE_ID, uniqueId);
        values.put(CHAT_HISTORY_AVATAR, avatar);
        values.put(CHAT_HISTORY_REPLY_MESSAGE, replymessage);
        values.put(CHAT_REPLYDOWNLOAD_URL, downloadurl);
        values.put(CHAT_HISTORY_MIME_TYPE, mimetype);
        values.put(CHAT_HISTORY_FLAGSEND, flagsend);
        values.put(CHATHISTORY_MESSAGE_ID, messageIdValue);
        values.put(CHAT_HISTORY_TOID, toId);

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_TOID + "=? AND "
                        + CHAT_HISTORY_MESSAGE + "=? AND " + CHATHISTORY_MESSAGE_ID + "=?  AND " + CHAT_HISTORY_UNIQUE_ID + "=? AND " + CHAT_HISTORY_PARTICIPIANT_TYPE + "=?",
                new String[]{toId, messagefrom, messageIdValue, uniqueId, participantype});
        // Returns the count of updated rows. It is 0 unless the stored message text equals
        // messagefrom exactly.
        return row;

    }

    /**
     * Matches only on receiver, message id and unique id, so rows for every participant type with
     * those ids are updated together.
     */
    public long updateChatData(String flagSend, String avatar, String tm, String toId, String messagefrom, String messageIdValue, String uniqueId, String messageType) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put(CHAT_HISTORY_MESSAGE, messagefrom);
        values.put(CHAT_HISTORY_UNIQUE_ID, uniqueId);
        values.put(CHAT_HISTORY_AVATAR, avatar);
        values.put(CHAT_HISTORY_FLAGSEND, flagSend);
        values.put(CHATHISTORY_MESSAGE_ID, messageIdValue);
        values.put(CHAT_HISTORY_TOID, toId);

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_TOID + "=? AND "
                        + CHATHISTORY_MESSAGE_ID + "=?  AND " + CHAT_HISTORY_UNIQUE_ID + "=?",
                new String[]{toId, messageIdValue, uniqueId});
        return row;

    }

    /**
     * Selects rows by their reply receiver, reply message id and reply sender, then sets the flag
     * and avatar. Every row quoting the same reply is changed, so the result can be larger than 1.
     */
    public long updateReplyData(String flagsend, String replyToId, String replymessage, String replymessageid, String replyfromid, String avatar) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put(CHAT_HISTOY_REPLYFROMID, replyfromid);
        values.put(CHAT_HISTORY_REPLY_MESSAGE, replymessage);
        values.put(CHAT_HISTORY_FLAGSEND, flagsend);
        values.put(CHAT_HISTORY_REPLY_MESSAGE_ID, replymessageid);
        values.put(CHAT_HISTORY_REPLY_TOID, replyToId);
        values.put(CHAT_HISTORY_AVATAR, avatar);

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_REPLY_TOID + "=? AND "
                        + CHAT_HISTORY_REPLY_MESSAGE_ID + "=?  AND " + CHAT_HISTOY_REPLYFROMID + "=?",
                new String[]{replyToId, replymessageid, replyfromid});
        return row;
    }

    /**
     * The match keys all come from messageFormat, and only the flag and username change. Since the
     * message text is one of the keys, an edited message no longer matches.
     */
    public long updateFlagSendMessageFormat(String flagsend, MessageFormat messageFormat) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHAT_HISTORY_FLAGSEND, flagsend);
        values.put(CHATHISTORY_USERNAME, messageFormat.getUsername());

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_TOID + "=? AND "
                        + CHAT_HISTORY_MESSAGE + "=? AND " + CHATHISTORY_MESSAGE_ID + "=?  AND " + CHAT_HISTORY_UNIQUE_ID + "=? AND " + CHAT_HISTORY_PARTICIPIANT_TYPE + "=?",
                new String[]{messageFormat.getToId(), messageFormat.getMessage(), messageFormat.getMessageId(), messageFormat.getUniqueId(), messageFormat.getParticipantType()});
        return row;

    }

    /**
     * Changes the avatar on every chat row with this unique id, whatever the receiver or
     * participant type.
     */
    public long updateAvatar(String uniqueId, String avatar) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHAT_HISTORY_AVATAR, avatar);

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_UNIQUE_ID + "=? ",
                new String[]{uniqueId});
        return row;

    }

    /**
     * fromId is matched against the unique id.
     */
    public long updateFlagSend(String flag, String toId, String message, String messageId, String fromId, String participantType) {
        // Only the send flag changes. The returned count is 0 when the message text, or any of the
        // other four keys, differs from the stored row.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHAT_HISTORY_FLAGSEND, flag);

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_TOID + "=? AND "
                        + CHAT_HISTORY_MESSAGE + "=? AND " + CHATHISTORY_MESSAGE_ID + "=?  AND " + CHAT_HISTORY_UNIQUE_ID + "=? AND " + CHAT_HISTORY_PARTICIPIANT_TYPE + "=?",
                new String[]{toId, message, messageId, fromId, participantType});
        return row;

    }

    /**
     * Uses the same match as the six-argument overload and also writes sendimg into the sending
     * column.
     */
    public long updateFlagSend(String flag, String toId, String message, String messageId, String fromId, String participantType, String sendimg) {
        // sendimg is written as a plain string with the flag, and a null sendimg clears that
        // column.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHAT_HISTORY_FLAGSEND, flag);
        values.put(CHAT_HISTORY_SENDIMG, sendimg);

        // updating row
        long row = db.update(TABLE_CHAT_DATA, values, CHAT_HISTORY_TOID + "=? AND "
                        + CHAT_HISTORY_MESSAGE + "=? AND " + CHATHISTORY_MESSAGE_ID + "=?  AND " + CHAT_HISTORY_UNIQUE_ID + "=? AND " + CHAT_HISTORY_PARTICIPIANT_TYPE + "=?",
                new String[]{toId, message, messageId, fromId, participantType});
        return row;

    }

    /**
     * Updates the message text of the notification rows for one message id within one group. No
     * rows change when either key differs.
     */
    public long updateNotification(String message, String messageid, String groupId) {
        SQLiteDatabase db = this.getReadableDatabase();
        long row;
        ContentValues values = new ContentValues();
        values.put(NOTIFICATION_MESSAAGE_CHAT, message);
        // Returns the number of rows changed. Because message ids are not unique in this table,
        // that number can be greater than 1.
        row = db.update(NOTIFICATION_MESSAGE_CHAT_TABLE, values, NOTIFICATION_MESSAGE_ID + "=? AND "
                + NOTIFICATION_GROUP_ID + "=?", new String[]{messageid, groupId});
        return row;
    }
}
