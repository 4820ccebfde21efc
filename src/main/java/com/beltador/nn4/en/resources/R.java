package com.beltador.nn4.en.resources;

public final class R {
    private R() {}

    public final static class style {
        public final static int AppBaseTheme = 0x7f0e0005;
        public final static int AppTheme = 0x7f0e0006;
        public final static int ButtonBackground = 0x7f0e00a3;
        public final static int NotificationText = 0x7f0e00a4;
        public final static int NotificationTextShadow = 0x7f0e00a6;
        public final static int NotificationTitle = 0x7f0e00a7;

        private style() {}
    }

    public final static class string {
        public final static int app_name = 0x7f0d0035;
        public final static int default_notification_channel_id = 0x7f0d0038;

        public final static int kilobytes_per_second=0x7f0d0047;
        public final static int notification_download_complete=0x7f0d004b;
        public final static int notification_download_failed=0x7f0d004c;
        public final static int state_completed=0x7f0d0085;
        public final static int state_connecting=0x7f0d0086;
        public final static int state_downloading=0x7f0d0087;
        public final static int state_failed=0x7f0d0088;
        public final static int state_failed_cancelled=0x7f0d0089;
        public final static int state_failed_fetching_url=0x7f0d008a;
        public final static int state_failed_sdcard_full=0x7f0d008b;
        public final static int state_failed_unlicensed=0x7f0d008c;
        public final static int state_fetching_url=0x7f0d008d;
        public final static int state_idle=0x7f0d008e;
        public final static int state_paused_by_request=0x7f0d008f;
        public final static int state_paused_network_setup_failure=0x7f0d0090;
        public final static int state_paused_network_unavailable=0x7f0d0091;
        public final static int state_paused_roaming=0x7f0d0092;
        public final static int state_paused_sdcard_unavailable=0x7f0d0093;
        public final static int state_paused_wifi_disabled=0x7f0d0094;
        public final static int state_paused_wifi_unavailable=0x7f0d0095;
        public final static int state_unknown=0x7f0d0096;
        public final static int text_button_cancel=0x7f0d0098;
        public final static int text_button_cancel_verify=0x7f0d0099;
        public final static int text_button_pause=0x7f0d009a;
        public final static int text_button_resume=0x7f0d009b;
        public final static int text_button_resume_cellular=0x7f0d009c;
        public final static int text_button_wifi_settings=0x7f0d009d;
        public final static int text_paused_cellular=0x7f0d009e;
        public final static int text_paused_cellular_2=0x7f0d009f;
        public final static int text_validation_complete=0x7f0d00a0;
        public final static int text_validation_failed=0x7f0d00a1;
        public final static int text_verifying_download=0x7f0d00a2;
        public final static int time_remaining=0x7f0d00a3;
        public final static int time_remaining_notification=0x7f0d00a4;
        private string() {}
    }

    public final static class layout {
        public final static int main = 0x7f0a0023;
        public final static int status_bar_ongoing_event_progress_bar = 0x7f0a0036;

        private layout() {}
    }

    public final static class id {
        public final static int appIcon = 0x7f080028;
        public final static int approveCellular = 0x7f08002a;
        public final static int buttonRow = 0x7f08003a;
        public final static int cancelButton = 0x7f08003c;
        public final static int description = 0x7f080054;
        public final static int downloaderDashboard = 0x7f08005b;
        public final static int notificationLayout = 0x7f0800b7;
        public final static int pauseButton = 0x7f0800cc;
        public final static int progressAsFraction = 0x7f0800d2;
        public final static int progressAsPercentage = 0x7f0800d3;
        public final static int progressAverageSpeed = 0x7f0800d4;
        public final static int progressBar = 0x7f0800d5;
        public final static int progressTimeRemaining = 0x7f0800d6;
        public final static int progress_bar = 0x7f0800d7;
        public final static int resumeOverCellular = 0x7f0800dd;
        public final static int splashImage = 0x7f0800fa;
        public final static int statusText = 0x7f08010a;
        public final static int textPausedParagraph1 = 0x7f080115;
        public final static int textPausedParagraph2 = 0x7f080116;
        public final static int time_remaining = 0x7f08011a;
        public final static int title = 0x7f08011c;
        public final static int wifiSettingsButton = 0x7f080136;

        private id() {}
    }

    public final static class drawable {
        public final static int back_obb = 0x7f070054;
        public final static int icon_0 = 0x7f070060;
        public final static int icon_1 =0x7f070061;
        private drawable() {}
    }
}
