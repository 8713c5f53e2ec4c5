package com.callavex.cropper;

/**
 * Class containing all the resource identifiers, including strings, icons, etc.
 */

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cornerShape = 0x7f040151;
        public static final int cropAspectRatioX = 0x7f04015e;
        public static final int cropAspectRatioY = 0x7f04015f;
        public static final int cropAutoZoomEnabled = 0x7f040160;
        public static final int cropBackgroundColor = 0x7f040161;
        public static final int cropBorderCornerColor = 0x7f040162;
        public static final int cropBorderCornerLength = 0x7f040163;
        public static final int cropBorderCornerOffset = 0x7f040164;
        public static final int cropBorderCornerThickness = 0x7f040165;
        public static final int cropBorderLineColor = 0x7f040166;
        public static final int cropBorderLineThickness = 0x7f040167;
        public static final int cropCenterMoveEnabled = 0x7f040168;
        public static final int cropCornerCircleFillColor = 0x7f040169;
        public static final int cropCornerRadius = 0x7f04016a;
        public static final int cropFixAspectRatio = 0x7f04016b;
        public static final int cropFlipHorizontally = 0x7f04016c;
        public static final int cropFlipVertically = 0x7f04016d;
        public static final int cropGuidelines = 0x7f04016e;
        public static final int cropGuidelinesColor = 0x7f04016f;
        public static final int cropGuidelinesThickness = 0x7f040170;
        public static final int cropInitialCropWindowPaddingRatio = 0x7f040171;
        public static final int cropMaxCropResultHeightPX = 0x7f040172;
        public static final int cropMaxCropResultWidthPX = 0x7f040173;
        public static final int cropMaxZoom = 0x7f040174;
        public static final int cropMinCropResultHeightPX = 0x7f040175;
        public static final int cropMinCropResultWidthPX = 0x7f040176;
        public static final int cropMinCropWindowHeight = 0x7f040177;
        public static final int cropMinCropWindowWidth = 0x7f040178;
        public static final int cropMultiTouchEnabled = 0x7f040179;
        public static final int cropSaveBitmapToInstanceState = 0x7f04017a;
        public static final int cropScaleType = 0x7f04017b;
        public static final int cropShape = 0x7f04017c;
        public static final int cropShowCropOverlay = 0x7f04017d;
        public static final int cropShowLabel = 0x7f04017e;
        public static final int cropShowProgressBar = 0x7f04017f;
        public static final int cropSnapRadius = 0x7f040180;
        public static final int cropTouchRadius = 0x7f040181;
        public static final int cropperLabelText = 0x7f040182;
        public static final int cropperLabelTextColor = 0x7f040183;
        public static final int cropperLabelTextSize = 0x7f040184;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 0x7f060025;
        public static final int iconColor = 0x7f060090;
        public static final int lightGreyBorder = 0x7f060091;
        public static final int pink = 0x7f06029e;
        public static final int white = 0x7f0602ba;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_back = 0x7f081b77;
        public static final int ic_camera = 0x7f081b82;
        public static final int ic_close_round = 0x7f081b8b;
        public static final int ic_crop_flip = 0x7f081b8d;
        public static final int ic_gallery_crop = 0x7f081b97;
        public static final int ic_rotate = 0x7f081bb9;
        public static final int rounded_grey = 0x7f081c2c;

        private drawable() {
        }
    }

    public static final class id {
        public static final int CropOverlayView = 0x7f090005;
        public static final int CropProgressBar = 0x7f090006;
        public static final int ImageView_image = 0x7f090009;
        public static final int banner_container = 0x7f090076;
        public static final int cardViewNext = 0x7f0900a5;
        public static final int center = 0x7f0900ad;
        public static final int centerCrop = 0x7f0900ae;
        public static final int centerInside = 0x7f0900af;
        public static final int cropImageView = 0x7f0900d9;
        public static final int fitCenter = 0x7f090117;
        public static final int imageViewBack = 0x7f090144;
        public static final int imageViewClose = 0x7f09014c;
        public static final int imageViewHorizontal = 0x7f09015c;
        public static final int imageViewRotate = 0x7f090172;
        public static final int imageViewVertical = 0x7f090182;
        public static final int linearBack = 0x7f0901ad;
        public static final int linearBottom = 0x7f0901b1;
        public static final int linearHorizontal = 0x7f0901c1;
        public static final int linearRotate = 0x7f0901da;
        public static final int linearTop = 0x7f0901e8;
        public static final int linearVertical = 0x7f0901ec;
        public static final int off = 0x7f090253;
        public static final int on = 0x7f090254;
        public static final int onTouch = 0x7f090256;
        public static final int oval = 0x7f09025b;
        public static final int rectangle = 0x7f090284;
        public static final int rectangleHorizontalOnly = 0x7f090285;
        public static final int rectangleVerticalOnly = 0x7f090286;
        public static final int relativeCamera = 0x7f090292;
        public static final int relativeSelect = 0x7f0902a0;
        public static final int textViewBack = 0x7f09032f;
        public static final int textViewCamera = 0x7f090333;
        public static final int textViewHorizontal = 0x7f090345;
        public static final int textViewMessage = 0x7f09034a;
        public static final int textViewRotate = 0x7f09035d;
        public static final int textViewSelect = 0x7f09035e;
        public static final int textViewTitle = 0x7f090369;
        public static final int textViewVertical = 0x7f090370;

        private id() {
        }
    }

    public static final class layout {
        public static final int bottomsheet_selection = 0x7f0c0026;
        public static final int crop_image_activity = 0x7f0c0036;
        public static final int crop_image_view = 0x7f0c0037;

        private layout() {
        }
    }

    public static final class string {
        public static final int back = 0x7f13003f;
        public static final int banner_google = 0x7f130043;
        public static final int close = 0x7f130067;
        public static final int crop_image_activity_no_permissions = 0x7f130096;
        public static final int crop_image_activity_title = 0x7f130097;
        public static final int crop_image_menu_crop = 0x7f130098;
        public static final int flip_h = 0x7f1300c6;
        public static final int flip_v = 0x7f1300c8;
        public static final int get_picture = 0x7f1300d0;
        public static final int ic_flip_24 = 0x7f1300de;
        public static final int ic_flip_24_horizontally = 0x7f1300df;
        public static final int ic_flip_24_vertically = 0x7f1300e0;
        public static final int ic_rotate_left_24 = 0x7f1300e1;
        public static final int ic_rotate_right_24 = 0x7f1300e2;
        public static final int pick_image_camera = 0x7f13019d;
        public static final int pick_image_chooser_title = 0x7f13019e;
        public static final int pick_image_gallery = 0x7f13019f;
        public static final int please_select_an_option_to_pick_up_the_image = 0x7f1301a2;
        public static final int rotate = 0x7f1301c4;
        public static final int select_picture = 0x7f1301d3;
        public static final int take_picture = 0x7f1301f4;

        private string() {
        }
    }

    public static final class style {
        public static final int circle = 0x7f140472;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CropImageView;
        public static final int CropImageView_cornerShape = 0x00000000;
        public static final int CropImageView_cropAspectRatioX = 0x00000001;
        public static final int CropImageView_cropAspectRatioY = 0x00000002;
        public static final int CropImageView_cropAutoZoomEnabled = 0x00000003;
        public static final int CropImageView_cropBackgroundColor = 0x00000004;
        public static final int CropImageView_cropBorderCornerColor = 0x00000005;
        public static final int CropImageView_cropBorderCornerLength = 0x00000006;
        public static final int CropImageView_cropBorderCornerOffset = 0x00000007;
        public static final int CropImageView_cropBorderCornerThickness = 0x00000008;
        public static final int CropImageView_cropBorderLineColor = 0x00000009;
        public static final int CropImageView_cropBorderLineThickness = 0x0000000a;
        public static final int CropImageView_cropCenterMoveEnabled = 0x0000000b;
        public static final int CropImageView_cropCornerCircleFillColor = 0x0000000c;
        public static final int CropImageView_cropCornerRadius = 0x0000000d;
        public static final int CropImageView_cropFixAspectRatio = 0x0000000e;
        public static final int CropImageView_cropFlipHorizontally = 0x0000000f;
        public static final int CropImageView_cropFlipVertically = 0x00000010;
        public static final int CropImageView_cropGuidelines = 0x00000011;
        public static final int CropImageView_cropGuidelinesColor = 0x00000012;
        public static final int CropImageView_cropGuidelinesThickness = 0x00000013;
        public static final int CropImageView_cropInitialCropWindowPaddingRatio = 0x00000014;
        public static final int CropImageView_cropMaxCropResultHeightPX = 0x00000015;
        public static final int CropImageView_cropMaxCropResultWidthPX = 0x00000016;
        public static final int CropImageView_cropMaxZoom = 0x00000017;
        public static final int CropImageView_cropMinCropResultHeightPX = 0x00000018;
        public static final int CropImageView_cropMinCropResultWidthPX = 0x00000019;
        public static final int CropImageView_cropMinCropWindowHeight = 0x0000001a;
        public static final int CropImageView_cropMinCropWindowWidth = 0x0000001b;
        public static final int CropImageView_cropMultiTouchEnabled = 0x0000001c;
        public static final int CropImageView_cropSaveBitmapToInstanceState = 0x0000001d;
        public static final int CropImageView_cropScaleType = 0x0000001e;
        public static final int CropImageView_cropShape = 0x0000001f;
        public static final int CropImageView_cropShowCropOverlay = 0x00000020;
        public static final int CropImageView_cropShowLabel = 0x00000021;
        public static final int CropImageView_cropShowProgressBar = 0x00000022;
        public static final int CropImageView_cropSnapRadius = 0x00000023;
        public static final int CropImageView_cropTouchRadius = 0x00000024;
        public static final int CropImageView_cropperLabelText = 0x00000025;
        public static final int CropImageView_cropperLabelTextColor = 0x00000026;
        public static final int CropImageView_cropperLabelTextSize = 0x00000027;

        static {
            CropImageView = new int[]{0x7f040151, 0x7f04015e, 0x7f04015f, 0x7f040160, 0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040166, 0x7f040167, 0x7f040168, 0x7f040169, 0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f04016f, 0x7f040170, 0x7f040171, 0x7f040172, 0x7f040173, 0x7f040174, 0x7f040175, 0x7f040176, 0x7f040177, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f04017c, 0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184};
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static final int library_file_paths = 0x7f160004;

        private xml() {
        }
    }
}
