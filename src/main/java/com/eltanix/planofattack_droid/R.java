package com.eltanix.planofattack_droid;

public final class R {
	private R() {}
	public static final class color {
		private color() {}
		public static int black = 2130837506;
		public static int ic_launcher_background = 2130837509;
		public static int white = 2130837514;
	}
	public static final class drawable {
		private drawable() {}
		public static int app_icon = 2130968577;
		public static int box_a_super_treasure_hunt = 2130968579;
		public static int box_a_super_treasure_hunt2025 = 2130968580;
		public static int box_a_super_treasure_hunt2027 = 2130968581;
		public static int box_a_treasure_hunt = 2130968582;
		public static int box_a_treasure_hunt2025 = 2130968583;
		public static int box_b_super_treasure_hunt = 2130968584;
		public static int box_b_super_treasure_hunt2025 = 2130968585;
		public static int box_b_super_treasure_hunt2027 = 2130968586;
		public static int box_b_treasure_hunt = 2130968587;
		public static int box_b_treasure_hunt2025 = 2130968588;
		public static int box_c_super_treasure_hunt = 2130968589;
		public static int box_c_super_treasure_hunt2025 = 2130968590;
		public static int box_c_super_treasure_hunt2027 = 2130968591;
		public static int box_c_treasure_hunt = 2130968592;
		public static int box_c_treasure_hunt2025 = 2130968593;
		public static int box_d_super_treasure_hunt = 2130968594;
		public static int box_d_super_treasure_hunt2025 = 2130968595;
		public static int box_d_super_treasure_hunt2027 = 2130968596;
		public static int box_d_treasure_hunt = 2130968597;
		public static int box_d_treasure_hunt2025 = 2130968598;
		public static int box_e_super_treasure_hunt = 2130968599;
		public static int box_e_super_treasure_hunt2025 = 2130968600;
		public static int box_e_treasure_hunt = 2130968601;
		public static int box_e_treasure_hunt2025 = 2130968602;
		public static int box_f_super_treasure_hunt = 2130968603;
		public static int box_f_super_treasure_hunt2025 = 2130968604;
		public static int box_f_treasure_hunt = 2130968605;
		public static int box_f_treasure_hunt2025 = 2130968606;
		public static int box_g_super_treasure_hunt = 2130968607;
		public static int box_g_super_treasure_hunt2025 = 2130968608;
		public static int box_g_treasure_hunt = 2130968609;
		public static int box_g_treasure_hunt2025 = 2130968610;
		public static int box_h_super_treasure_hunt = 2130968611;
		public static int box_h_super_treasure_hunt2025 = 2130968612;
		public static int box_h_treasure_hunt = 2130968613;
		public static int box_h_treasure_hunt2025 = 2130968614;
		public static int box_j_super_treasure_hunt = 2130968615;
		public static int box_j_super_treasure_hunt2025 = 2130968616;
		public static int box_j_treasure_hunt = 2130968617;
		public static int box_j_treasure_hunt2025 = 2130968618;
		public static int box_k_super_treasure_hunt = 2130968619;
		public static int box_k_super_treasure_hunt2025 = 2130968620;
		public static int box_k_treasure_hunt = 2130968621;
		public static int box_k_treasure_hunt2025 = 2130968622;
		public static int box_l_super_treasure_hunt = 2130968623;
		public static int box_l_super_treasure_hunt2025 = 2130968624;
		public static int box_l_treasure_hunt = 2130968625;
		public static int box_l_treasure_hunt2025 = 2130968626;
		public static int box_m_super_treasure_hunt = 2130968627;
		public static int box_m_super_treasure_hunt2025 = 2130968628;
		public static int box_m_treasure_hunt = 2130968629;
		public static int box_m_treasure_hunt2025 = 2130968630;
		public static int box_n_super_treasure_hunt = 2130968631;
		public static int box_n_super_treasure_hunt2025 = 2130968632;
		public static int box_n_treasure_hunt = 2130968633;
		public static int box_n_treasure_hunt2025 = 2130968634;
		public static int box_p_super_treasure_hunt = 2130968635;
		public static int box_p_super_treasure_hunt2025 = 2130968636;
		public static int box_p_treasure_hunt = 2130968637;
		public static int box_p_treasure_hunt2025 = 2130968638;
		public static int box_q_super_treasure_hunt = 2130968639;
		public static int box_q_super_treasure_hunt2025 = 2130968640;
		public static int box_q_treasure_hunt = 2130968641;
		public static int box_q_treasure_hunt2025 = 2130968642;
		public static int cheat_check_flame = 2130968645;
		public static int honey_hole_icon = 2130968646;
		public static int ic_launcher_background = 2130968653;
		public static int ic_launcher_foreground = 2130968654;
		public static int launch_hero = 2130968659;
		public static int okay_icon = 2130968679;
		public static int stinker_icon = 2130968689;
		public static int treasure_hunt_flame = 2130968690;
		public static int treasure_hunt_icon = 2130968691;
		public static int wishlist_58th_anniversary_hw = 2130968693;
		public static int wishlist_easter_hw = 2130968694;
		public static int wishlist_formula1_hw = 2130968695;
		public static int wishlist_mainline_hw = 2130968696;
		public static int wishlist_pantone_hw = 2130968697;
		public static int wishlist_vintage_club = 2130968698;
	}
	public static final class mipmap {
		private mipmap() {}
		public static int ic_launcher = 2131230720;
		public static int ic_launcher_round = 2131230721;
	}
	public static final class string {
		private string() {}
		public static int app_name = 2131296261;
	}
	public static final class style {
		private style() {}
		public static int Theme_PlanofAttack_Droid = 2131361801;
	}
	public static final class xml {
		private xml() {}
		public static int backup_rules = 2131492864;
		public static int data_extraction_rules = 2131492865;
	}
}
