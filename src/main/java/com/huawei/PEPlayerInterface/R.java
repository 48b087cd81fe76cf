package com.huawei.PEPlayerInterface;

public final class R {
	private R() {
	}

	public final static class layout {
		public static final int main = 0x7f0900ea;

		private layout() {
		}
	}

	public final static class string {
		public static final int hello = 0x7f0c01a3;
		public static final int app_name = 0x7f0c0107;

		private string() {
		}
	}
}
