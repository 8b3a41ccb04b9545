package app.resources;

/**
 * 资源类，表示应用程序所需的各种资源。
 */
public final class AppResources {

	/**
	 * 第一组资源。
	 */
	public final static class ResourceGroupOne {
		/**
		 * 资源标识符1。
		 */
		public static final int resourceId1 = 2131034149;
	}

	/**
	 * 第二组资源。
	 */
	public final static class ResourceGroupTwo {
		/**
		 * 资源标识符1。
		 */
		public static final int resourceId1 = 2131165538;

		/**
		 * 资源标识符2。
		 */
		public static final int resourceId2 = 2131165294;
	}

	/**
	 * 第三组资源。
	 */
	public final static class ResourceGroupThree {
		/**
		 * 资源标识符1。
		 */
		public static final int resourceId1 = 2131231275;

		/**
		 * 资源标识符2。
		 */
		public static final int resourceId2 = 2131230863;

		/**
		 * 资源标识符3。
		 */
		public static final int resourceId3 = 2131231367;

		/**
		 * 资源标识符4。
		 */
		public static final int resourceId4 = 2131230994;

		/**
		 * 资源标识符5。
		 */
		public static final int resourceId5 = 2131230910;

		/**
		 * 资源标识符6。
		 */
		public static final int resourceId6 = 2131230907;

		/**
		 * 资源标识符7。
		 */
		public static final int resourceId7 = 2131230873;

		/**
		 * 资源标识符8。
		 */
		public static final int resourceId8 = 2131230915;

		/**
		 * 资源标识符9。
		 */
		public static final int resourceId9 = 2131231390;

		/**
		 * 资源标识符10。
		 */
		public static final int resourceId10 = 2131231376;

		/**
		 * 资源标识符11。
		 */
		public static final int resourceId11 = 2131230868;

		/**
		 * 资源标识符12。
		 */
		public static final int resourceId12 = 2131230871;

		/**
		 * 资源标识符13。
		 */
		public static final int resourceId13 = 2131230804;

		/**
		 * 资源标识符14。
		 */
		public static final int resourceId14 = 2131230908;

		/**
		 * 资源标识符15。
		 */
		public static final int resourceId15 = 2131231366;

		/**
		 * 资源标识符16。
		 */
		public static final int resourceId16 = 2131231123;

		/**
		 * 资源标识符17。
		 */
		public static final int resourceId17 = 2131230802;

		/**
		 * 资源标识符18。
		 */
		public static final int resourceId18 = 2131230867;
	}

	/**
	 * 第四组资源。
	 */
	public final static class ResourceGroupFour {
		/**
		 * 资源标识符1。
		 */
		public static final int resourceId1 = 2131427358;

		/**
		 * 资源标识符2。
		 */
		public static final int resourceId2 = 2131427534;

		/**
		 * 资源标识符3。
		 */
		public static final int resourceId3 = 2131427361;

		/**
		 * 资源标识符4。
		 */
		public static final int resourceId4 = 2131427362;

		/**
		 * 资源标识符5。
		 */
		public static final int resourceId5 = 2131427357;

		/**
		 * 资源标识符6。
		 */
		public static final int resourceId6 = 2131427356;

		/**
		 * 资源标识符7。
		 */
		public static final int resourceId7 = 2131427359;
	}

	/**
	 * 第五组资源。
	 */
	public final static class ResourceGroupFive {
		/**
		 * 资源标识符1。
		 */
		public static final int resourceId1 = 2131624021;

		/**
		 * 资源标识符2。
		 */
		public static final int resourceId2 = 2131624050;

		/**
		 * 资源标识符3。
		 */
		public static final int resourceId3 = 2131624043;

		/**
		 * 资源标识符4。
		 */
		public static final int resourceId4 = 2131624041;

		/**
		 * 资源标识符5。
		 */
		public static final int resourceId5 = 2131624040;

		/**
		 * 资源标识符6。
		 */
		public static final int resourceId6 = 2131624046;

		/**
		 * 资源标识符7。
		 */
		public static final int resourceId7 = 2131624023;

		/**
		 * 资源标识符8。
		 */
		public static final int resourceId8 = 2131624030;

		/**
		 * 资源标识符9。
		 */
		public static final int resourceId9 = 2131623965;

		/**
		 * 资源标识符10。
		 */
		public static final int resourceId10 = 2131624042;

		/**
		 * 资源标识符11。
		 */
		public static final int resourceId11 = 2131624230;

		/**
		 * 资源标识符12。
		 */
		public static final int resourceId12 = 2131623963;

		/**
		 * 资源标识符13。
		 */
		public static final int resourceId13 = 2131624022;
	}

	/**
	 * 第六组资源。
	 */
	public final static class ResourceGroupSix {
		/**
		 * 资源标识符1。
		 */
		public static final int resourceId1 = 2131689635;
	}
}
