package com.pelnetro.db;

/**
 * Table names for building SQL. As static final String constants, they are compiled into their
 * callers, so callers must be rebuilt after a change.
 */
public class Datasheet {
    public static final String DATASHEET_FLOWMETADATA = "tbl_flowdatas";
    
    
    public static final String DATASHEET_DOCUMENT = "tbl_doc";
    public static final String DATASHEET_RESOURCE = "tbl_resource";
    public static final String DATASHEET_Item = "tbl_item";
    public static final String DATASHEET_ATTACHMENT = "tbl_attr";
 
    public static final String DATASHEET_OPINION = "tbl_opinion";
    
    public static final String DATASHEET_LOG = "tbl_log\t";
    

    
    

    public static final String DATASHEET_USER = "tbl_user";    
    public static final String DATASHEET_USER_CONTACT = "tbl_user_contact";

    
    public static final String DATASHEET_USER_OPIONION = "tbl_user_opinion";
    
    public static final String DATASHEET_USER_ROLE = "tbl_user_role";
    public static final String DATASHEET_USER_AUTOOFFICE = "tbl_user_outofoffice";
    public static final String DATASHEET_USER_PORTAL = "tbl_user_portal";

    
    public static final String DATASHEET_GROUP = "tbl_group";
    
    
    public static final String DATASHEET_GROUP_ROLE = "tbl_group_role";
   
 
    public static final String DATASHEET_SOURCE_UNIT = "tbl_source_unit";

	    
   public static final String DATASHEET_KEYWORD = "tbl_keyword";    
   public static final String DATASHEET_KEYWORD_TYPE = "tbl_keyword_type";

    
    public static final String DATASHEET_INCREMENT="tbl_increment";
}
