// Stand-in for Forge (net.minecraftforge.common.ForgeConfigSpec), not the real thing: only what the mod calls.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryCommentedFormat;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config layout (tables, keys, comments, defaults, ranges) built once by {@link Builder}, and the
 * live data it is bound to. Until {@link #setConfig} binds a loaded file the data is an in-memory
 * copy of the defaults, so every value reads its default and may be set.
 */
public class ForgeConfigSpec {
    private final UnmodifiableConfig spec;
    private final UnmodifiableConfig values;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> allValues;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(UnmodifiableConfig spec, UnmodifiableConfig values, Map<List<String>, String> levelComments,
                            List<ConfigValue<?>> allValues) {
        this.spec = spec;
        this.values = values;
        this.levelComments = levelComments;
        this.allValues = allValues;
        // Forge leaves the data unbound until setConfig, and its set() fails before then; this
        // stub binds a corrected in-memory copy of the defaults here, so values can be read and
        // set right after build.
        this.childConfig = newData();
        correct(spec, childConfig, new ArrayList<>(), false);
    }

    private static CommentedConfig newData() {
        return CommentedConfig.of(LinkedHashMap::new, InMemoryCommentedFormat.withUniversalSupport());
    }

    /** Tree of {@link ConfigValue} leaves, in definition order. */
    public UnmodifiableConfig getValues() {
        return values;
    }

    /** Tree of {@link ValueSpec} leaves, in definition order. */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    /** Binds loaded data (e.g. a TOML file); wrong or missing entries are corrected and a file is saved. */
    public void setConfig(CommentedConfig config) {
        // Forge keeps a null argument as is, leaving no data bound; this stub binds fresh defaults
        // instead, so any value set earlier is lost but reads still give defaults.
        if (config == null) {
            childConfig = newData();
            correct(spec, childConfig, new ArrayList<>(), false);
        } else {
            childConfig = config;
            if (!isCorrect(config)) {
                // Forge logs a warning naming the file before correcting it; this stub corrects
                // and saves without logging anything.
                correct(config);
                if (config instanceof FileConfig file) {
                    file.save();
                }
            }
        }
        afterReload();
    }

    public boolean isCorrect(CommentedConfig config) {
        return correct(spec, config, new ArrayList<>(), true) == 0;
    }

    /** Fixes the data in place; returns how many entries or comments were changed. */
    public int correct(CommentedConfig config) {
        return correct(spec, config, new ArrayList<>(), false);
    }

    private int correct(UnmodifiableConfig specNode, CommentedConfig data, List<String> parent, boolean dryRun) {
        int count = 0;
        Map<String, Object> dataMap = data.valueMap();
        for (Map.Entry<String, Object> entry : specNode.valueMap().entrySet()) {
            String key = entry.getKey();
            List<String> path = new ArrayList<>(parent);
            path.add(key);
            Object raw = dataMap.get(key);
            String comment;
            if (entry.getValue() instanceof UnmodifiableConfig sub) {
                if (raw instanceof CommentedConfig table) {
                    count += correct(sub, table, path, dryRun);
                } else {
                    count++;
                    if (!dryRun) {
                        CommentedConfig table = data.createSubConfig();
                        dataMap.put(key, table);
                        correct(sub, table, path, false);
                    }
                }
                comment = levelComments.get(path);
            } else {
                ValueSpec vs = (ValueSpec) entry.getValue();
                if (!vs.test(raw)) {
                    count++;
                    if (!dryRun) {
                        dataMap.put(key, vs.correct(raw));
                    }
                }
                comment = vs.getComment();
            }
            if (comment != null && !comment.isEmpty() && !comment.equals(data.getComment(List.of(key)))) {
                count++;
                if (!dryRun) {
                    data.setComment(List.of(key), comment);
                }
            }
        }
        for (Iterator<String> it = dataMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (!specNode.valueMap().containsKey(key)) {
                count++;
                if (!dryRun) {
                    it.remove();
                    data.removeComment(List.of(key));
                }
            }
        }
        return count;
    }

    /** Writes the bound data when it is a file. */
    public void save() {
        if (childConfig instanceof FileConfig file) {
            file.save();
        }
    }

    /** Drops every value's cache, so the next get() reads the bound data again. */
    public void afterReload() {
        for (ConfigValue<?> value : allValues) {
            value.clearCache();
        }
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** Comment, default and check for one key. */
    public static class ValueSpec {
        private final String comment;
        private final Supplier<?> defaultSupplier;
        private final Predicate<Object> validator;
        private final Range<?> range;

        private ValueSpec(Supplier<?> defaultSupplier, Predicate<Object> validator, BuilderContext context, Range<?> range) {
            this.comment = context.comment;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.range = range;
        }

        public String getComment() {
            return comment;
        }

        public Object getDefault() {
            return defaultSupplier.get();
        }

        public Range<?> getRange() {
            return range;
        }

        public boolean test(Object value) {
            return value != null && validator.test(value);
        }

        /** A number of the wrong kind is converted and clamped into range; anything else unusable becomes the default. */
        public Object correct(Object value) {
            if (range != null && value instanceof Number n) {
                Object converted = range.convert(n);
                return range.clamp(converted);
            }
            return getDefault();
        }
    }

    /** Inclusive numeric bounds. */
    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean test(Object value) {
            if (!clazz.isInstance(value)) {
                return false;
            }
            V v = clazz.cast(value);
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        private Object convert(Number n) {
            if (clazz == Integer.class) return n.intValue();
            if (clazz == Double.class) return n.doubleValue();
            return n;
        }

        private Object clamp(Object value) {
            if (!clazz.isInstance(value)) {
                return min;
            }
            V v = clazz.cast(value);
            return v.compareTo(min) < 0 ? min : v.compareTo(max) > 0 ? max : v;
        }

        @Override
        public String toString() {
            return min + " ~ " + max;
        }
    }

    private static final class BuilderContext {
        private String comment = "";
    }

    /** Builds the layout: a comment applies to the next push or define. */
    public static class Builder {
        private final CommentedConfig storage = newData();
        private final Config valueTree = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> allValues = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private BuilderContext context = new BuilderContext();
        private ForgeConfigSpec built;

        public Builder comment(String... lines) {
            context.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            List<String> key = List.copyOf(currentPath);
            if (!context.comment.isEmpty()) {
                levelComments.put(key, context.comment);
            }
            context = new BuilderContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            List<String> full = spec(split(path), () -> defaultValue, o -> o instanceof Boolean, null);
            return value(new BooleanValue(this, full, () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            List<String> full = spec(split(path), () -> defaultValue, range, range);
            return value(new IntValue(this, full, () -> defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            List<String> full = spec(split(path), () -> defaultValue, range, range);
            return value(new DoubleValue(this, full, () -> defaultValue));
        }

        /** A list whose elements all pass the validator; an empty list is allowed. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                                       Predicate<Object> elementValidator) {
            // Forge's list spec corrects by keeping the valid elements and dropping the rest; here
            // any bad element fails the whole check, and ValueSpec.correct, having no range, swaps
            // in the full default list. Example: [a, 5] with a validator that accepts only strings
            // becomes the default list here, where Forge would give [a].
            Predicate<Object> check = o -> o instanceof List<?> list && list.stream().allMatch(elementValidator);
            List<String> full = spec(path, defaultSupplier, check, null);
            return value(new ConfigValue<>(this, full, defaultSupplier));
        }

        private List<String> spec(List<String> path, Supplier<?> defaultSupplier, Predicate<Object> validator, Range<?> range) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            if (storage.contains(full)) {
                throw new IllegalArgumentException("Config key " + String.join(".", full) + " is defined twice");
            }
            if (range != null) {
                context.comment = context.comment.isEmpty() ? "Range: " + range : context.comment + "\nRange: " + range;
            }
            storage.set(full, new ValueSpec(defaultSupplier, validator, context, range));
            context = new BuilderContext();
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V value(V value) {
            valueTree.set(value.getPath(), value);
            allValues.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            built = new ForgeConfigSpec(storage, valueTree, levelComments, List.copyOf(allValues));
            return built;
        }
    }

    /** One key: reads through to the bound data (cached), writes into it. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final Builder parent;
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private T cachedValue;

        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) {
            this.parent = parent;
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return path;
        }

        private ForgeConfigSpec spec() {
            if (parent.built == null) {
                throw new IllegalStateException("Config spec for " + String.join(".", path) + " has not been built");
            }
            return parent.built;
        }

        @Override
        public T get() {
            T value = cachedValue;
            if (value == null) {
                Object raw = spec().childConfig.get(path);
                value = raw == null ? getDefault() : convert(raw);
                cachedValue = value;
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            spec().childConfig.set(path, value);
            cachedValue = null;
        }

        public void clearCache() {
            cachedValue = null;
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, List<String> path, Supplier<Boolean> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, List<String> path, Supplier<Integer> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, List<String> path, Supplier<Double> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
