/*
 * Defines one fixed GraphQL query with no variables. It asks the front field, with sectionId set
 * to -30005, for its data list and, for payloads of type MenuType, a version and a list of menu
 * items. Nested value classes mirror the response shape: Data holds one Front, Front holds a list
 * of Data1, each Data1 holds a list of Payload, and a payload is either AsMenuType with its
 * MenuItem list or AsPayload carrying only its type name. Parsing starts at the mapper returned by
 * c() and goes down through the Front, Data1 and Payload mappers, reading fields in the order of
 * each class's RESPONSE_FIELDS array, and each marshaller walks the same tree back out with those
 * same arrays. The value classes cache hashCode and toString lazily, which works because their
 * data fields are final.
 */
package com.renvovia.voyo;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each instance holds only the shared variables value, so every instance describes the same
 * request and none needs setup before use.
 */
public final class MenuQuery implements Query {
    /**
     * The document literal goes through QueryDocumentMinifier.a once, at class load. Every field
     * selected here needs a matching entry in some RESPONSE_FIELDS array below. The sectionId
     * argument is written here and again in the static block of Data, so changing one without the
     * other makes the two disagree.
     */
    public static final String queryText = QueryDocumentMinifier.a("query MenuQuery {\n  front(sectionId: -30005) {\n    __typename\n    data {\n      __typename\n      dataId\n      itemTypes\n      payload {\n        __typename\n        ... on MenuType {\n          version\n          menuItems {\n            __typename\n            sectionId\n            url\n            title\n            visibility\n          }\n        }\n      }\n    }\n  }\n}");
    /**
     * One shared anonymous instance whose name() returns the same literal on every call; name()
     * below returns this object rather than creating a new one.
     */
    public static final OperationName operationName = new OperationName() {
        @Override
        public final String name() {
            return "MenuQuery";
        }
    };
    /**
     * The query text declares no variables, so this field takes the shared Operation.a value and
     * f() returns it unchanged.
     */
    public final Operation.Variables variables = Operation.a;

    /**
     * Delegates to OperationRequestBodyComposer.a. That call takes this query and the adapters
     * first and the two flags after, the reverse of this method's own parameter order, so keep
     * that order when editing the call.
     */
    @Override
    @NotNull
    public final ByteString a(boolean autoPersistQueries, boolean withQueryDocument, @NotNull ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.a(this, scalarTypeAdapters, autoPersistQueries, withQueryDocument);
    }

    /**
     * Returns a fixed 64-character constant that is not computed from queryText at run time, so
     * editing the document text leaves this value as it is.
     */
    @Override
    public final String b() {
        return "363cd60b5d1e0ca7fdaf2910803de57138e33fffda53b4d9dba8e54aade30852";
    }

    /**
     * Builds a new root mapper on each call. That mapper creates the Front mapper, which creates
     * the Data1 mapper, and so on down the tree. Reading a response therefore always starts from
     * Data.
     */
    @Override
    public final ResponseFieldMapper<MenuQuery.Data> c() {
        return new MenuQuery.Data.Mapper();
    }

    @Override
    public final String d() {
        return queryText;
    }

    /**
     * The cast throws ClassCastException if any Operation.Data other than MenuQuery.Data is passed
     * in.
     */
    @Override
    public final Object e(Operation.Data data) {
        return (MenuQuery.Data) data;
    }

    @Override
    public final Operation.Variables f() {
        return this.variables;
    }

    @Override
    public final OperationName name() {
        return operationName;
    }

    /**
     * Root of the parsed response. It holds the single front field, which may be null.
     */
    public static class Data implements Operation.Data {
        public static final ResponseField[] RESPONSE_FIELDS;
        /**
         * The three cache fields are transient so they stay out of serialized form, and volatile
         * so that a thread reading hashCodeCached as true also sees the hashCodeCache written just
         * before it. Two threads may race and compute the same value twice, which is harmless
         * because front is final.
         */
        public transient volatile String toStringCache;
        public transient volatile int hashCodeCache;
        public transient volatile boolean hashCodeCached;
        @Nullable
        public final Front front;

        static {
            // Builds the single response field for front, with a one-entry argument map holding
            // sectionId -30005. This is the same value as in queryText and must stay equal to it.
            ResponseField[] fields = new ResponseField[1];
            UnmodifiableMapBuilder<String, Object> arguments = new UnmodifiableMapBuilder<>(1);
            Integer sectionId = -30005;
            arguments.a.put("sectionId", sectionId);
            fields[0] = ResponseField.f("front", "front", arguments.a(), Collections.emptyList());
            RESPONSE_FIELDS = fields;
        }

        public Data(@Nullable Front front) {
            this.front = front;
        }

        @Override
        public final ResponseFieldMarshaller a() {
            return new ResponseFieldMarshaller() {
                @Override
                public final void a(ResponseWriter writer) {
                    // A null front is written as null in place of a marshaller instead of calling
                    // marshaller() on it.
                    Front front = MenuQuery.Data.this.front;
                    writer.b(RESPONSE_FIELDS[0], front != null ? front.marshaller() : null);
                }
            };
        }

        /**
         * Only front takes part in equality. The cache fields are left out, so two equal objects
         * stay equal whether or not either has cached anything yet.
         */
        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof MenuQuery.Data) {
                MenuQuery.Data that = (MenuQuery.Data) o;
                return this.front == null ? that.front == null : this.front.equals(that.front);
            }
            return false;
        }

        /**
         * Starts at 1, multiplies by 1000003, then XORs the hash of front, using 0 when front is
         * null. For example, a null front gives 1 * 1000003 ^ 0 = 1000003. The result is stored
         * before the flag is set.
         */
        @Override
        public final int hashCode() {
            if (!this.hashCodeCached) {
                int h = 1;
                h *= 1000003;
                h ^= this.front == null ? 0 : this.front.hashCode();
                this.hashCodeCache = h;
                this.hashCodeCached = true;
            }
            return this.hashCodeCache;
        }

        /**
         * Built on first call and reused afterwards. Nested objects print through their own cached
         * toString.
         */
        @Override
        public final String toString() {
            if (this.toStringCache == null) {
                this.toStringCache = "Data{front=" + this.front + "}";
            }
            return this.toStringCache;
        }

        /**
         * A single frontFieldMapper is created per Data.Mapper and reused for every response that
         * mapper reads.
         */
        public static final class Mapper implements ResponseFieldMapper<MenuQuery.Data> {
            public final Front.Mapper frontFieldMapper = new Front.Mapper();

            @Override
            public final MenuQuery.Data a(ResponseReader reader) {
                // The ObjectReader callback hands the nested reader to frontFieldMapper. Whatever
                // comes back, null included, goes straight into the constructor, which accepts a
                // null front.
                Front front = reader.d(RESPONSE_FIELDS[0], new ResponseReader.ObjectReader<Front>() {
                    @Override
                    public Front a(ResponseReader reader) {
                        return frontFieldMapper.a(reader);
                    }
                });
                return new MenuQuery.Data(front);
            }
        }
    }

    public static final class Builder {}

    /**
     * Fallback payload for any type other than MenuType. It keeps only __typename, so any other
     * fields of such payloads are neither read nor written back.
     */
    public static class AsPayload implements Payload {
        public static final ResponseField[] RESPONSE_FIELDS = {ResponseField.g("__typename", "__typename", false,
                Collections.emptyList())};
        public transient volatile String toStringCache;
        public transient volatile int hashCodeCache;
        public transient volatile boolean hashCodeCached;
        @NotNull
        public final String typename;

        /**
         * A missing __typename fails here with NullPointerException. Without this check it would
         * fail later, because equals, hashCode and toString use typename without a null check.
         */
        public AsPayload(@NotNull String typename) {
            if (typename == null) {
                throw new NullPointerException("__typename == null");
            }
            this.typename = typename;
        }

        @Override
        public final ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public final void a(ResponseWriter writer) {
                    writer.d(RESPONSE_FIELDS[0], AsPayload.this.typename);
                }
            };
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof AsPayload) {
                AsPayload that = (AsPayload) o;
                return this.typename.equals(that.typename);
            }
            return false;
        }

        /**
         * With a typename of "A" (hash 65) the result is 1000003 ^ 65 = 999938.
         */
        @Override
        public final int hashCode() {
            if (!this.hashCodeCached) {
                int h = 1;
                h *= 1000003;
                h ^= this.typename.hashCode();
                this.hashCodeCache = h;
                this.hashCodeCached = true;
            }
            return this.hashCodeCache;
        }

        @Override
        public final String toString() {
            if (this.toStringCache == null) {
                this.toStringCache = "AsPayload{__typename=" + this.typename + "}";
            }
            return this.toStringCache;
        }

        /**
         * Reads only RESPONSE_FIELDS[0] and passes it to the constructor, which throws if it is
         * null.
         */
        public static final class Mapper implements ResponseFieldMapper<AsPayload> {
            @Override
            public final AsPayload a(ResponseReader reader) {
                String typename = reader.g(RESPONSE_FIELDS[0]);
                return new AsPayload(typename);
            }
        }
    }

    /**
     * One menu entry. typename is required and is checked in the constructor. sectionId, url,
     * title and visibility may each be null.
     */
    public static class MenuItem {
        /**
         * Index order 0 to 4 (typename, sectionId, url, title, visibility) is relied on by
         * marshaller() and readItem. Inserting or reordering an entry means updating both by
         * index.
         */
        public static final ResponseField[] RESPONSE_FIELDS = {ResponseField.g("__typename", "__typename", false,
                Collections.emptyList()), ResponseField.d("sectionId", "sectionId", true, Collections.emptyList()),
                ResponseField.g("url", "url", true, Collections.emptyList()),
                ResponseField.g("title", "title", true, Collections.emptyList()),
                ResponseField.g("visibility", "visibility", true, Collections.emptyList())};
        public transient volatile String toStringCache;
        public transient volatile int hashCodeCache;
        public transient volatile boolean hashCodeCached;
        @NotNull
        public final String typename;
        @Nullable
        public final Integer sectionId;
        @Nullable
        public final String url;
        @Nullable
        public final String title;
        @Nullable
        public final String visibility;

        /**
         * The parameter order puts sectionId before typename, unlike the field order, and readItem
         * passes its arguments in exactly this order. A swapped call still compiles only if the
         * types match, so keep argument positions aligned when editing.
         */
        public MenuItem(@Nullable Integer sectionId, @NotNull String typename, @Nullable String url,
                @Nullable String title, @Nullable String visibility) {
            if (typename == null) {
                throw new NullPointerException("__typename == null");
            }
            this.typename = typename;
            this.sectionId = sectionId;
            this.url = url;
            this.title = title;
            this.visibility = visibility;
        }

        /**
         * Writes the five fields in RESPONSE_FIELDS index order. sectionId goes through writer.a
         * and the four strings through writer.d.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public final void a(ResponseWriter writer) {
                    writer.d(RESPONSE_FIELDS[0], MenuItem.this.typename);
                    writer.a(RESPONSE_FIELDS[1], MenuItem.this.sectionId);
                    writer.d(RESPONSE_FIELDS[2], MenuItem.this.url);
                    writer.d(RESPONSE_FIELDS[3], MenuItem.this.title);
                    writer.d(RESPONSE_FIELDS[4], MenuItem.this.visibility);
                }
            };
        }

        /**
         * typename is compared directly because the constructor has already rejected null. Each
         * nullable field matches only if both sides are null or equals() holds.
         */
        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof MenuItem) {
                MenuItem that = (MenuItem) o;
                return this.typename.equals(that.typename)
                        && (this.sectionId == null ? that.sectionId == null : this.sectionId.equals(that.sectionId))
                        && (this.url == null ? that.url == null : this.url.equals(that.url))
                        && (this.title == null ? that.title == null : this.title.equals(that.title))
                        && (this.visibility == null ? that.visibility == null : this.visibility.equals(that.visibility));
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Each step multiplies the running value by 1000003 and then XORs in one field's hash,
            // using 0 for null. Field order therefore affects the result, and int overflow simply
            // wraps, as Java defines it.
            if (!this.hashCodeCached) {
                int h = 1;
                h *= 1000003;
                h ^= this.typename.hashCode();
                h *= 1000003;
                h ^= this.sectionId == null ? 0 : this.sectionId.hashCode();
                h *= 1000003;
                h ^= this.url == null ? 0 : this.url.hashCode();
                h *= 1000003;
                h ^= this.title == null ? 0 : this.title.hashCode();
                h *= 1000003;
                h ^= this.visibility == null ? 0 : this.visibility.hashCode();
                this.hashCodeCache = h;
                this.hashCodeCached = true;
            }
            return this.hashCodeCache;
        }

        /**
         * The cached string includes null fields as the text "null", since string concatenation
         * turns a null reference into that word.
         */
        @Override
        public final String toString() {
            if (this.toStringCache == null) {
                this.toStringCache = "MenuItem{__typename=" + this.typename + ", sectionId=" + this.sectionId
                        + ", url=" + this.url + ", title=" + this.title + ", visibility=" + this.visibility + "}";
            }
            return this.toStringCache;
        }

        public static final class Mapper implements ResponseFieldMapper<MenuItem> {
            /**
             * Static, so it can be called without a mapper instance. It reads the fields in index
             * order and builds the item, throwing if __typename came back null.
             */
            public static MenuItem readItem(ResponseReader reader) {
                String typename = reader.g(RESPONSE_FIELDS[0]);
                Integer sectionId = reader.b(RESPONSE_FIELDS[1]);
                String url = reader.g(RESPONSE_FIELDS[2]);
                String title = reader.g(RESPONSE_FIELDS[3]);
                String visibility = reader.g(RESPONSE_FIELDS[4]);
                return new MenuItem(sectionId, typename, url, title, visibility);
            }

            @Override
            public final MenuItem a(ResponseReader reader) {
                return readItem(reader);
            }
        }
    }

    /**
     * Payload form used when the item's type matches the MenuType inline fragment. It carries the
     * menu version and its items.
     */
    public static class AsMenuType implements Payload {
        /**
         * menuItems is declared through ResponseField.e, unlike the string fields, so it is read
         * with a ListReader and written with a ListWriter instead of single-value calls.
         */
        public static final ResponseField[] RESPONSE_FIELDS = {ResponseField.g("__typename", "__typename", false,
                Collections.emptyList()), ResponseField.g("version", "version", true, Collections.emptyList()),
                ResponseField.e("menuItems", "menuItems", Collections.emptyList())};
        public transient volatile String toStringCache;
        public transient volatile int hashCodeCache;
        public transient volatile boolean hashCodeCached;
        @NotNull
        public final String typename;
        @Nullable
        public final String version;
        @Nullable
        public final List<MenuItem> menuItems;

        public AsMenuType(@NotNull String typename, @Nullable String version, @Nullable List<MenuItem> menuItems) {
            if (typename == null) {
                throw new NullPointerException("__typename == null");
            }
            this.typename = typename;
            this.version = version;
            this.menuItems = menuItems;
        }

        @Override
        public final ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public final void a(ResponseWriter writer) {
                    writer.d(RESPONSE_FIELDS[0], AsMenuType.this.typename);
                    writer.d(RESPONSE_FIELDS[1], AsMenuType.this.version);
                    // The ListWriter receives a raw List. Each element is cast to MenuItem, so an
                    // element of any other type throws ClassCastException at write time.
                    writer.g(RESPONSE_FIELDS[2], AsMenuType.this.menuItems, new ResponseWriter.ListWriter() {
                        @Override
                        public final void a(List items, ResponseWriter.ListItemWriter listItemWriter) {
                            for (Object item : items) {
                                listItemWriter.b(((MenuItem) item).marshaller());
                            }
                        }
                    });
                }
            };
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof AsMenuType) {
                AsMenuType that = (AsMenuType) o;
                // menuItems is compared with List.equals, which checks size and then each element
                // in order using MenuItem.equals.
                return this.typename.equals(that.typename)
                        && (this.version == null ? that.version == null : this.version.equals(that.version))
                        && (this.menuItems == null ? that.menuItems == null : this.menuItems.equals(that.menuItems));
            }
            return false;
        }

        @Override
        public final int hashCode() {
            if (!this.hashCodeCached) {
                int h = 1;
                h *= 1000003;
                h ^= this.typename.hashCode();
                h *= 1000003;
                h ^= this.version == null ? 0 : this.version.hashCode();
                h *= 1000003;
                // The list's hashCode combines the hash of each MenuItem, so a menu with the same
                // items in a different order hashes differently.
                h ^= this.menuItems == null ? 0 : this.menuItems.hashCode();
                this.hashCodeCache = h;
                this.hashCodeCached = true;
            }
            return this.hashCodeCache;
        }

        @Override
        public final String toString() {
            if (this.toStringCache == null) {
                this.toStringCache = "AsMenuType{__typename=" + this.typename + ", version=" + this.version
                        + ", menuItems=" + this.menuItems + "}";
            }
            return this.toStringCache;
        }

        public static final class Mapper implements ResponseFieldMapper<AsMenuType> {
            /**
             * One MenuItem mapper is shared across every item in the list and across every call of
             * this mapper.
             */
            public final MenuItem.Mapper menuItemFieldMapper = new MenuItem.Mapper();

            @Override
            public final AsMenuType a(ResponseReader reader) {
                String typename = reader.g(RESPONSE_FIELDS[0]);
                String version = reader.g(RESPONSE_FIELDS[1]);
                // The ListReader callback turns one list item into a MenuItem by passing an
                // ObjectReader whose nested reader goes to menuItemFieldMapper.
                List<MenuItem> menuItems = reader.a(RESPONSE_FIELDS[2], new ResponseReader.ListReader<MenuItem>() {
                    @Override
                    public final MenuItem a(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.a(new ResponseReader.ObjectReader<MenuItem>() {
                            @Override
                            public MenuItem a(ResponseReader reader) {
                                return menuItemFieldMapper.a(reader);
                            }
                        });
                    }
                });
                return new AsMenuType(typename, version, menuItems);
            }
        }
    }

    /**
     * Common type for both payload forms, so that a Data1 list can hold either one. Writing back
     * needs only marshaller(), and each implementation writes its own fields.
     */
    public interface Payload {
        ResponseFieldMarshaller marshaller();

        final class Mapper implements ResponseFieldMapper<Payload> {
            // Inline fragment on the MenuType type
            public static final ResponseField[] RESPONSE_FIELDS = {ResponseField.c(Arrays.asList(new ResponseField.Condition[]{ResponseField.Condition.a(new String[]{"MenuType"})}))};
            /**
             * Both mappers are created once per Payload.Mapper and reused for every payload it
             * reads.
             */
            public final AsMenuType.Mapper asMenuTypeFieldMapper = new AsMenuType.Mapper();
            public final AsPayload.Mapper asPayloadFieldMapper = new AsPayload.Mapper();

            @Override
            public final Payload a(ResponseReader reader) {
                // Reads the inline fragment field, whose condition names MenuType, through
                // asMenuTypeFieldMapper. This code treats a null result as meaning the payload is
                // not a MenuType.
                AsMenuType asMenuType = reader.c(RESPONSE_FIELDS[0], new ResponseReader.ObjectReader<AsMenuType>() {
                    @Override
                    public AsMenuType a(ResponseReader reader) {
                        return asMenuTypeFieldMapper.a(reader);
                    }
                });
                // The MenuType check has to come first. The fallback builds an AsPayload from
                // __typename alone, so reaching it for a MenuType would drop version and
                // menuItems.
                if (asMenuType != null) {
                    return asMenuType;
                }
                // Any other payload type falls back to its __typename only
                return asPayloadFieldMapper.a(reader);
            }
        }
    }

    /**
     * One element of front's data list. It carries dataId and itemTypes as strings and a payload
     * list whose elements may be either Payload form.
     */
    public static class Data1 {
        public static final ResponseField[] RESPONSE_FIELDS = {ResponseField.g("__typename", "__typename", false,
                Collections.emptyList()), ResponseField.g("dataId", "dataId", true, Collections.emptyList()),
                ResponseField.g("itemTypes", "itemTypes", true, Collections.emptyList()),
                ResponseField.e("payload", "payload", Collections.emptyList())};
        public transient volatile String toStringCache;
        public transient volatile int hashCodeCache;
        public transient volatile boolean hashCodeCached;
        @NotNull
        public final String typename;
        @Nullable
        public final String dataId;
        @Nullable
        public final String itemTypes;
        @Nullable
        public final List<Payload> payload;

        public Data1(@NotNull String typename, @Nullable String dataId, @Nullable String itemTypes,
                @Nullable List<Payload> payload) {
            if (typename == null) {
                throw new NullPointerException("__typename == null");
            }
            this.typename = typename;
            this.dataId = dataId;
            this.itemTypes = itemTypes;
            this.payload = payload;
        }

        /**
         * The payload list is written through each element's own marshaller(). An AsMenuType
         * writes three fields and an AsPayload writes one, and any element that is not a Payload
         * throws ClassCastException.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public final void a(ResponseWriter writer) {
                    writer.d(RESPONSE_FIELDS[0], Data1.this.typename);
                    writer.d(RESPONSE_FIELDS[1], Data1.this.dataId);
                    writer.d(RESPONSE_FIELDS[2], Data1.this.itemTypes);
                    writer.g(RESPONSE_FIELDS[3], Data1.this.payload, new ResponseWriter.ListWriter() {
                        @Override
                        public final void a(List items, ResponseWriter.ListItemWriter listItemWriter) {
                            for (Object item : items) {
                                listItemWriter.b(((Payload) item).marshaller());
                            }
                        }
                    });
                }
            };
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data1) {
                Data1 that = (Data1) o;
                // payload equality goes through List.equals, so elements are matched by position.
                // An AsMenuType never equals an AsPayload, because each class's equals checks
                // instanceof of its own type.
                return this.typename.equals(that.typename)
                        && (this.dataId == null ? that.dataId == null : this.dataId.equals(that.dataId))
                        && (this.itemTypes == null ? that.itemTypes == null : this.itemTypes.equals(that.itemTypes))
                        && (this.payload == null ? that.payload == null : this.payload.equals(that.payload));
            }
            return false;
        }

        /**
         * Same mixing scheme as the other classes, over typename, dataId, itemTypes and payload in
         * that order. Each null field adds 0 after the multiply.
         */
        @Override
        public final int hashCode() {
            if (!this.hashCodeCached) {
                int h = 1;
                h *= 1000003;
                h ^= this.typename.hashCode();
                h *= 1000003;
                h ^= this.dataId == null ? 0 : this.dataId.hashCode();
                h *= 1000003;
                h ^= this.itemTypes == null ? 0 : this.itemTypes.hashCode();
                h *= 1000003;
                h ^= this.payload == null ? 0 : this.payload.hashCode();
                this.hashCodeCache = h;
                this.hashCodeCached = true;
            }
            return this.hashCodeCache;
        }

        @Override
        public final String toString() {
            if (this.toStringCache == null) {
                this.toStringCache = "Data1{__typename=" + this.typename + ", dataId=" + this.dataId
                        + ", itemTypes=" + this.itemTypes + ", payload=" + this.payload + "}";
            }
            return this.toStringCache;
        }

        public static final class Mapper implements ResponseFieldMapper<Data1> {
            /**
             * The Payload mapper holds its own MenuType and fallback mappers, so building it here
             * sets up the whole payload branch once per Data1.Mapper.
             */
            public final Payload.Mapper payloadFieldMapper = new Payload.Mapper();

            @Override
            public final Data1 a(ResponseReader reader) {
                String typename = reader.g(RESPONSE_FIELDS[0]);
                String dataId = reader.g(RESPONSE_FIELDS[1]);
                String itemTypes = reader.g(RESPONSE_FIELDS[2]);
                // Each payload list item is passed through payloadFieldMapper, which picks between
                // AsMenuType and AsPayload for that item alone. One list can therefore mix both
                // forms.
                List<Payload> payload = reader.a(RESPONSE_FIELDS[3], new ResponseReader.ListReader<Payload>() {
                    @Override
                    public final Payload a(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.a(new ResponseReader.ObjectReader<Payload>() {
                            @Override
                            public Payload a(ResponseReader reader) {
                                return payloadFieldMapper.a(reader);
                            }
                        });
                    }
                });
                return new Data1(typename, dataId, itemTypes, payload);
            }
        }
    }

    /**
     * Value of the front field. It carries its __typename and the list of Data1 entries, which may
     * be null.
     */
    public static class Front {
        public static final ResponseField[] RESPONSE_FIELDS = {ResponseField.g("__typename", "__typename", false,
                Collections.emptyList()), ResponseField.e("data", "data", Collections.emptyList())};
        public transient volatile String toStringCache;
        public transient volatile int hashCodeCache;
        public transient volatile boolean hashCodeCached;
        @NotNull
        public final String typename;
        @Nullable
        public final List<Data1> data;

        public Front(@NotNull String typename, @Nullable List<Data1> data) {
            if (typename == null) {
                throw new NullPointerException("__typename == null");
            }
            this.typename = typename;
            this.data = data;
        }

        /**
         * Writes __typename, then the data list. Each element is cast to Data1 and written through
         * its own marshaller, which in turn writes its payloads.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public final void a(ResponseWriter writer) {
                    writer.d(RESPONSE_FIELDS[0], Front.this.typename);
                    writer.g(RESPONSE_FIELDS[1], Front.this.data, new ResponseWriter.ListWriter() {
                        @Override
                        public final void a(List items, ResponseWriter.ListItemWriter listItemWriter) {
                            for (Object item : items) {
                                listItemWriter.b(((Data1) item).marshaller());
                            }
                        }
                    });
                }
            };
        }

        /**
         * Two Front values are equal when their type names match and their data lists are equal
         * element by element, or both are null.
         */
        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Front) {
                Front that = (Front) o;
                return this.typename.equals(that.typename)
                        && (this.data == null ? that.data == null : this.data.equals(that.data));
            }
            return false;
        }

        /**
         * For a null data list the result is (1000003 ^ typename hash) * 1000003 ^ 0.
         */
        @Override
        public final int hashCode() {
            if (!this.hashCodeCached) {
                int h = 1;
                h *= 1000003;
                h ^= this.typename.hashCode();
                h *= 1000003;
                h ^= this.data == null ? 0 : this.data.hashCode();
                this.hashCodeCache = h;
                this.hashCodeCached = true;
            }
            return this.hashCodeCache;
        }

        @Override
        public final String toString() {
            if (this.toStringCache == null) {
                this.toStringCache = "Front{__typename=" + this.typename + ", data=" + this.data + "}";
            }
            return this.toStringCache;
        }

        /**
         * Built by Data.Mapper. It creates one Data1 mapper, and through it the Payload,
         * AsMenuType, AsPayload and MenuItem mappers, once per instance.
         */
        public static final class Mapper implements ResponseFieldMapper<Front> {
            public final Data1.Mapper data1FieldMapper = new Data1.Mapper();

            @Override
            public final Front a(ResponseReader reader) {
                String typename = reader.g(RESPONSE_FIELDS[0]);
                // Each data list item is handed to data1FieldMapper through an ObjectReader, so
                // Data1 parsing, and with it payload parsing, runs once for each entry read.
                List<Data1> data = reader.a(RESPONSE_FIELDS[1], new ResponseReader.ListReader<Data1>() {
                    @Override
                    public final Data1 a(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.a(new ResponseReader.ObjectReader<Data1>() {
                            @Override
                            public Data1 a(ResponseReader reader) {
                                return data1FieldMapper.a(reader);
                            }
                        });
                    }
                });
                // Throws NullPointerException here if __typename was absent. Otherwise the
                // possibly null list is stored as returned.
                return new Front(typename, data);
            }
        }
    }
}
