package com.telvalio.games.firstgrade;

/**
 * Resource identifiers for the app.
 */
public final class R {

    private R() {}
    
    public static final class color {
    	
    	private color() {}
    	
    	public static int ic_launcher_background = 0x7F02000D;
    }

    public static final class mipmap {
    	
    	private mipmap() {}
    	
        public static int ic_launcher = 0x7F080000;
        public static int ic_launcher_background = 0x7F080001;
        public static int ic_launcher_foreground = 0x7F080002;
    }
    
    public static final class string {
    	
    	private string() {}

        public static int app_name = 0x7F0A0000;
        public static int google_app_id = 0x7F0A0019;
        public static int gcm_defaultSenderId = 0x7F0A0016;
        public static int google_api_key = 0x7F0A0018;
        public static int google_crash_reporting_api_key = 0x7F0A001A;
        public static int google_storage_bucket = 0x7F0A001B;
        public static int project_id = 0x7F0A001C;
    }
    
    
}
