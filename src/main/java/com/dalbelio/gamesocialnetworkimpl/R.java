package com.dalbelio.gamesocialnetworkimpl;

public final class R 
{
	private R () {}

	public static final class string 
	{
		private string() {}
		
		public static int app_misconfigured = 2131820635;
		
		public static int game_service_app_id = 2131820734;

		public static int gamehelper_app_misconfigured = 2131820735;

		public static int gamehelper_license_failed = 2131820736;

		public static int gamehelper_sign_in_failed = 2131820737;

		public static int gamehelper_unknown_error = 2131820738;

		public static int license_failed = 2131820764;

		public static int sign_in_failed = 2131820837;

		public static int unknown_error = 2131820846;
	}
}
