// Stand-in for the ShareSDK share SDK, which no registry serves: a platform to share to, and what is shared there.
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private final String platform, title, text, url, imageUrl, imagePath;

		public ShareParams(String platform, String title, String text, String url, String imageUrl, String imagePath) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.url = url;
			this.imageUrl = imageUrl;
			this.imagePath = imagePath;
		}

		public String getPlatform() {
			return platform;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getUrl() {
			return url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getImagePath() {
			return imagePath;
		}
	}
}
