package remotedata;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import config.ConfigParser;
import settings.RemoteSettings;

/**
 * A catalogue remote: its name (which is also its id and storage key), the catalogue attributes
 * read from its settings, and its package.
 */
public class RemoteInfo {
    public final String id;
    public final String name;
    /**
     * The name translated through the catalogue's strings.
     */
    public final String title;
    public final String company;
    public final String category;
    /**
     * The categories the remote is listed under; empty means every category.
     */
    public final List<String> tags;
    /**
     * The asset ids of the remote (its remote type first), from the comma-separated "ids".
     */
    public final Set<String> ids;
    private final RemotePackage remote;
    private final RemoteSettings settings;

    public RemoteInfo(String name, String translated, RemotePackage remote, RemoteSettings settings) {
        this.id = name;
        this.name = name;
        this.title = translated;
        this.remote = remote;
        this.settings = settings;
        // A missing company or category becomes "" rather than null, so callers can compare or
        // show it without a null check.
        this.company = valueOrEmpty(settings.get("company"));
        this.category = valueOrEmpty(settings.get("category"));
        this.tags = splitList(settings.get("tags"));
        // The LinkedHashSet drops repeated ids but keeps first-seen order, so the remote type
        // stays first: "tv, ir, tv" gives [tv, ir].
        this.ids = new LinkedHashSet<>(splitList(settings.get("ids")));
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    private static List<String> splitList(String value) {
        // A null, empty or blank value gives the immutable empty list, which for tags means every
        // category.
        if (value == null || value.trim().isEmpty()) {
            return Collections.emptyList();
        }
        List<String> items = new ArrayList<>();
        // split drops trailing empty pieces but keeps inner ones: "a,b," gives [a, b] and "a,,b"
        // gives [a, "", b].
        for (String item : value.split(",")) {
            items.add(item.trim());
        }
        return items;
    }

    /**
     * The storage key the package loads from.
     */
    public String getSource() {
        return remote.getSource();
    }

    public ConfigParser getConfig() {
        // A new parser is made on each call, over the same settings object.
        return new ConfigParser(settings);
    }

    /**
     * The downloaded package's thumbnail, or null before the download.
     */
    public InputStream openStream() {
        return remote.openIcon();
    }
}
