package app.map.search.route.keyword;

import android.content.Context;

import g.f.a.c.a;

import app.keyword.db.MapKeyword;

import java.util.List;

public final class KeywordAdapter extends a {

    /**
     * Set and read by callers; this class never fills it.
     */
    public List<MapKeyword> keywords;

    public KeywordAdapter(Context context) {
        super(context);
    }
}
