package com.zenvavio;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int gray=0x7f050002;
        public static final int light_gray=0x7f050003;
        public static final int overlay_bottom_bar_background=0x7f050006;
        public static final int overlay_bottom_bar_separators=0x7f050005;
        public static final int semi_transparent_black=0x7f050004;
        public static final int white=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int black_granite=0x7f020000;
        public static final int black_granite2=0x7f020001;
        public static final int black_marble=0x7f020002;
        public static final int black_marble2=0x7f020003;
        public static final int black_marble3=0x7f020004;
        public static final int black_marble3_256=0x7f020005;
        public static final int black_marble4=0x7f020006;
        public static final int black_marble4_256=0x7f020007;
        public static final int black_marble4_512=0x7f020008;
        public static final int black_scloud=0x7f020009;
        public static final int black_scloud_256=0x7f02000a;
        public static final int black_test=0x7f02000b;
        public static final int black_wins=0x7f02000c;
        public static final int black_wood=0x7f02000d;
        public static final int black_wood2=0x7f02000e;
        public static final int black_wood3=0x7f02000f;
        public static final int board_granite=0x7f020010;
        public static final int board_marble=0x7f020011;
        public static final int board_marble_1024=0x7f020012;
        public static final int board_wood=0x7f020013;
        public static final int camera_button_background=0x7f020014;
        public static final int circle_blue=0x7f020015;
        public static final int dark_wood=0x7f020016;
        public static final int exit_button=0x7f020017;
        public static final int eye_lock_closed_icon=0x7f020018;
        public static final int eye_lock_open_icon=0x7f020019;
        public static final int home_icon=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int ic_launcher3=0x7f02001c;
        public static final int icon_01=0x7f02001d;
        public static final int icon_02=0x7f02001e;
        public static final int icon_03=0x7f02001f;
        public static final int icon_camera_normal=0x7f020020;
        public static final int icon_camera_pressed=0x7f020021;
        public static final int mainmenu_button=0x7f020022;
        public static final int multiplayer_button=0x7f020023;
        public static final int onep_button=0x7f020024;
        public static final int options_button=0x7f020025;
        public static final int restart_button=0x7f020026;
        public static final int resume_button=0x7f020027;
        public static final int stone_board=0x7f020028;
        public static final int twop_button=0x7f020029;
        public static final int undo_icon=0x7f02002a;
        public static final int user_hints=0x7f02002b;
        public static final int user_hints_icons=0x7f02002c;
        public static final int vc_background=0x7f02002d;
        public static final int vc_logo=0x7f02002e;
        public static final int white_granite=0x7f02002f;
        public static final int white_granite2=0x7f020030;
        public static final int white_marble=0x7f020031;
        public static final int white_marble3=0x7f020032;
        public static final int white_marble4=0x7f020033;
        public static final int white_marble4_256=0x7f020034;
        public static final int white_marble4_512=0x7f020035;
        public static final int white_scloud=0x7f020036;
        public static final int white_scloud_256=0x7f020037;
        public static final int white_wins=0x7f020038;
        public static final int white_wood=0x7f020039;
        public static final int white_wood2=0x7f02003a;
        public static final int wood1=0x7f02003b;
        public static final int wood2=0x7f02003c;
        public static final int wood_board=0x7f02003d;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0011;
        public static final int blackWinsMessage=0x7f0a0002;
        public static final int exitButton=0x7f0a000e;
        public static final int gamemenuLayout=0x7f0a0000;
        public static final int homeButton=0x7f0a0007;
        public static final int imageView1=0x7f0a000a;
        public static final int ingameLayout=0x7f0a0006;
        public static final int introLayout=0x7f0a000f;
        public static final int loadingBar=0x7f0a0010;
        public static final int lockButton=0x7f0a0009;
        public static final int mainmenuButton=0x7f0a0005;
        public static final int mainmenuLayout=0x7f0a000b;
        public static final int onePlayerButton=0x7f0a000c;
        public static final int restartButton=0x7f0a0004;
        public static final int resumeButton=0x7f0a0003;
        public static final int twoPlayersButton=0x7f0a000d;
        public static final int undoButton=0x7f0a0008;
        public static final int whiteWinsMessage=0x7f0a0001;
    }
    public static final class layout {
        public static final int gamemenu_layout=0x7f030000;
        public static final int ingame_layout=0x7f030001;
        public static final int instructions_layout=0x7f030002;
        public static final int mainmenu_layout=0x7f030003;
        public static final int splash_layout=0x7f030004;
    }
    public static final class menu {
        public static final int rajawali_vuforia_example=0x7f090000;
    }
    public static final class raw {
        public static final int alt_pawn=0x7f040000;
        public static final int alt_rook=0x7f040001;
        public static final int bishop=0x7f040002;
        public static final int blur_fragment_shader=0x7f040003;
        public static final int board_bottom=0x7f040004;
        public static final int board_top=0x7f040005;
        public static final int copy_fragment_shader=0x7f040006;
        public static final int fog_fragment_shader=0x7f040007;
        public static final int grey_scale_fragment_shader=0x7f040008;
        public static final int king=0x7f040009;
        public static final int knight=0x7f04000a;
        public static final int minimal_vertex_shader=0x7f04000b;
        public static final int queen=0x7f04000c;
        public static final int rook=0x7f04000d;
        public static final int sepia_fragment_shader=0x7f04000e;
        public static final int target=0x7f04000f;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int content_desc_camera_button=0x7f070005;
        public static final int instructions=0x7f070006;
        public static final int lock=0x7f070008;
        public static final int menu=0x7f070007;
        public static final int options=0x7f070004;
        public static final int single_player=0x7f070002;
        public static final int two_players=0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
