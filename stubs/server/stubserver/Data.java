package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the fixed content (channels, articles, authors, tags,
 * columns, quick news, videos, lookup lists) read by Gson from data.json. Paths starting with "/"
 * are made absolute against the server's base URL when they are served.
 */
final class Data {
    List<Channel> channels;
    List<Person> people;
    List<Author> authors;
    List<Label> labels;
    List<Special> specials;
    List<Article> articles;
    List<Flash> flashes;
    List<Video> videos;
    List<Faq> faq;
    List<IdName> vocations;
    List<IdName> jobs;
    List<Province> provinces;
    Map<String, List<IdName>> keywords;
    List<Banner> banners;
    List<Banner> feed_ads;
    Banner detail_ad;
    Splash splash;
    Version version;
    Text comment_explain;
    Text welcome;
    List<Push> pushes;
    List<SeedComment> seed_comments;

    static final class Channel { String id; String name; }

    static final class Person { String id; String nick; String avatar; }

    static final class Author {
        int id; int type; int sort; int followers;
        String name; String sign; String summary; String avatar; String cover;
    }

    static final class Label { int id; int sort; int followers; String name; String img; }

    /** kind is "column" (listed by special/list) or "subject" (reached only by a link). */
    static final class Special {
        int id; int sort; int followers;
        String kind; String name; String summary; String img; String avatar;
    }

    static final class Article {
        int id; int hours_ago; int views; int special;
        String channel; String name; String summary; String edit; String img; String cover; String body;
        int[] authors; int[] labels;
    }

    /** info_type: 1 none, 2 article (info_url is its id), 4 web page. */
    static final class Flash {
        int id; int minutes_ago; int red; int info_type; int imgs;
        String name; String from; String content; String info_url;
    }

    static final class Video { int id; int author; int likes; int views; int hours_ago; String title; }

    static final class Faq { int id; String title; String content; }

    static final class IdName { int id; String name; }

    static final class City { String code; String name; }

    static final class Province { String code; String name; List<City> list; }

    /** url_type follows the app's Rule types; offset places a feed ad among the rows. */
    static final class Banner { int url_type; int offset; String name; String img; String url; }

    static final class Splash {
        int index_id; int android_force; int ios_force;
        String img_url; String version; String map_version; String android_version; String ios_version;
        String down_url; String update_summary;
        Banner open;
    }

    /** is_update is 2 below min, 1 below latest, 0 otherwise. */
    static final class Version { String latest; String min; String url; String msg; }

    static final class Text { String title; String content; }

    /** A push message every new user finds in the push tab. */
    static final class Push { int object_type; int object_id; int hours_ago; String title; String content; }

    static final class SeedComment {
        int type; int target; int hours_ago; int likes;
        String by; String content;
        List<SeedComment> replies;
    }
}
