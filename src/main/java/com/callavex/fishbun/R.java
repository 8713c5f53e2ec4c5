package com.callavex.fishbun;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f060025;

    public static final int colorAccent = 0x7f06003a;

    public static final int colorPrimary = 0x7f06003b;

    public static final int colorPrimaryDark = 0x7f06003c;

    public static final int iconColor = 0x7f060090;

    public static final int newprimary = 0x7f06029a;

    public static final int pink = 0x7f06029e;

    public static final int white = 0x7f0602ba;

    public static final int white_trans = 0x7f0602bb;

    private color() {}
  }

  public static final class dimen {
    public static final int album_thum_size = 0x7f070051;

    private dimen() {}
  }

  public static final class drawable {
    public static final int drawable_detail_gradient = 0x7f081b6e;

    public static final int ic_add_a_photo_gray_100dp = 0x7f081b71;

    public static final int ic_add_a_photo_white_24dp = 0x7f081b72;

    public static final int ic_arrow_back_white_24dp = 0x7f081b74;

    public static final int ic_done = 0x7f081b8f;

    public static final int ic_photo_library_gray_100dp = 0x7f081bb2;

    private drawable() {}
  }

  public static final class id {
    public static final int abl_album_appbar = 0x7f090014;

    public static final int action_done = 0x7f090045;

    public static final int banner_container = 0x7f090076;

    public static final int btn_detail_back = 0x7f09008f;

    public static final int btn_detail_count = 0x7f090090;

    public static final int btn_thumb_count = 0x7f090091;

    public static final int cardViewNext = 0x7f0900a5;

    public static final int group_album_empty = 0x7f09012d;

    public static final int img_album_thumb = 0x7f090185;

    public static final int img_detail_image = 0x7f090187;

    public static final int img_thumb_image = 0x7f090189;

    public static final int iv_album_camera = 0x7f090195;

    public static final int linearBottom = 0x7f0901b1;

    public static final int recycler_album_list = 0x7f09028a;

    public static final int recycler_picker_list = 0x7f09028b;

    public static final int rel_header_area = 0x7f09028c;

    public static final int relativeMain = 0x7f090298;

    public static final int textViewTitle = 0x7f090369;

    public static final int toolbar_album_bar = 0x7f090381;

    public static final int toolbar_picker_bar = 0x7f090382;

    public static final int txt_album_count = 0x7f090395;

    public static final int txt_album_msg = 0x7f090396;

    public static final int txt_album_name = 0x7f090397;

    public static final int vp_detail_pager = 0x7f0903aa;

    private id() {}
  }

  public static final class layout {
    public static final int activity_detail_activity = 0x7f0c001c;

    public static final int activity_photo_album = 0x7f0c001e;

    public static final int activity_photo_picker = 0x7f0c001f;

    public static final int album_item = 0x7f0c0024;

    public static final int detail_item = 0x7f0c0049;

    public static final int header_item = 0x7f0c0067;

    public static final int menu_layout = 0x7f0c008d;

    public static final int picker_item = 0x7f0c00c3;

    private layout() {}
  }

  public static final class menu {
    public static final int menu_photo_album = 0x7f0e0001;

    private menu() {}
  }

  public static final class string {
    public static final int album = 0x7f130027;

    public static final int banner = 0x7f130042;

    public static final int camera = 0x7f13005c;

    public static final int done = 0x7f1300aa;

    public static final int done_all = 0x7f1300ab;

    public static final int gallery = 0x7f1300ce;

    public static final int image = 0x7f1300e4;

    public static final int msg_error = 0x7f13012d;

    public static final int msg_full_image = 0x7f13012e;

    public static final int msg_loading_image = 0x7f13012f;

    public static final int msg_minimum_image = 0x7f130130;

    public static final int msg_no_image = 0x7f130131;

    public static final int msg_no_selected = 0x7f130132;

    public static final int msg_permission = 0x7f130133;

    public static final int str_all_view = 0x7f1301ef;

    public static final int title_toolbar = 0x7f130205;

    private string() {}
  }

  public static final class style {
    public static final int AppThemeMaterial = 0x7f140010;

    public static final int AppTheme_AppBarOverlay = 0x7f14000c;

    public static final int AppTheme_PopupOverlay = 0x7f14000d;

    public static final int DetailViewTheme = 0x7f14012a;

    public static final int FishBunTheme = 0x7f14012c;

    public static final int circle = 0x7f140472;

    private style() {}
  }

  public static final class xml {
    public static final int provider_paths = 0x7f160007;

    private xml() {}
  }
}
