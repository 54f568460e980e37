package ru.selvilin.ungiftedgnome.android;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
	}

	public static final class string {
		public static final int app_name = 0x7f030000;
		public static final int crash_dialog_comment_prompt = 0x7f030004;
		public static final int crash_dialog_text = 0x7f030003;
		public static final int crash_dialog_title = 0x7f030002;
		public static final int crash_toast_text = 0x7f030001;
	}

	public static final class style {
		public static final int GdxTheme = 0x7f040000;
		public static final int Theme_Dialog = 0x7f040001;
	}
}
