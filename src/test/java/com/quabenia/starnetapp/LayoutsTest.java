/*
 * Scans every Java source under src/main/java. For each cast findViewById lookup, it checks that a
 * layout the file refers to has that id as a view of the cast's class. Files without R.layout
 * references are not checked. A checked file's own layouts are searched first; the layouts of
 * classes it creates with new are a fallback. Each layout is inflated once through a themed
 * context. Unresolvable types, absent ids and class mismatches each add a failure line, and all
 * are reported together in one assertion.
 */
package com.quabenia.starnetapp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 5: the layouts a class inflates hold every view it looks up with a cast, of that class.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	/**
	 * The path is relative to the working directory, so the walk finds sources only when the test
	 * runs from the module root.
	 */
	private static final File SRC = new File("src/main/java");
	private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");
	/**
	 * Matches a parenthesised cast to a capitalised, optionally package-qualified type, then any
	 * chain of names or no-argument calls, ending in findViewById(R.id.x). Group 1 is the type and
	 * group 2 the id: (TextView) view.findViewById(R.id.tv_name) gives TextView and tv_name.
	 */
	private static final Pattern LOOKUP = Pattern.compile("\\(\\s*((?:[a-z]\\w*\\.)*[A-Z]\\w*)\\s*\\)\\s*"
			+ "(?:\\w+(?:\\(\\))?\\s*\\.\\s*)*findViewById\\s*\\(\\s*R\\.id\\.(\\w+)\\s*\\)");
	/**
	 * Captures a capitalised simple name directly followed by an opening parenthesis, so a generic
	 * creation such as new Foo<Bar>() does not match.
	 */
	private static final Pattern NEW = Pattern.compile("new\\s+([A-Z]\\w*)\\s*\\(");

	/**
	 * AppTheme lets layouts that use theme attributes inflate. inflated caches each layout's root
	 * by name for this test instance.
	 */
	private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
	private final Map<String, View> inflated = new HashMap<>();

	@Test
	public void layoutsHoldTheViewsTheirClassesLookUp() throws Exception {
		List<String> failures = new ArrayList<>();
		List<File> files;
		try (Stream<Path> walk = Files.walk(SRC.toPath())) {
			files = walk.map(Path::toFile).filter(f -> f.getName().endsWith(".java"))
					.collect(Collectors.toList());
		}
		for (File file : files) {
			// Backslashes become slashes so failure lines read the same on every platform.
			String path = SRC.toPath().relativize(file.toPath()).toString().replace('\\', '/');
			String source = read(file);
			List<String> layouts = matches(LAYOUT, source);
			if (layouts.isEmpty()) {
				continue;
			}
			// a view the class reaches through a dialog it creates lives in that dialog's layouts
			List<String> created = new ArrayList<>();
			for (String name : matches(NEW, source)) {
				Class<?> type = resolve(name, source);
				// A created class is read only when its source sits at the path its package
				// implies; platform and library classes resolve but add no layouts.
				File other = type == null ? null : new File(SRC, type.getName().replace('.', '/') + ".java");
				if (other != null && other.exists()) {
					created.addAll(matches(LAYOUT, read(other)));
				}
			}
			Matcher lookup = LOOKUP.matcher(source);
			while (lookup.find()) {
				Class<?> type = resolve(lookup.group(1), source);
				String id = lookup.group(2);
				// Reflection on R.id turns the name into its int; an id absent from R throws
				// NoSuchFieldException and ends the whole test.
				int value = R.id.class.getField(id).getInt(null);
				List<View> found = new ArrayList<>();
				// The created classes' layouts are searched only when none of the file's own
				// layouts has the id, such as a button that exists only in a dialog's layout.
				for (List<String> names : List.of(layouts, created)) {
					for (String name : names) {
						View view = inflate(name).findViewById(value);
						if (view != null) {
							found.add(view);
						}
					}
					if (!found.isEmpty()) {
						break;
					}
				}
				if (type == null) {
					failures.add(path + ": cannot resolve " + lookup.group(1));
				} else if (found.isEmpty()) {
					failures.add(path + ": no " + id + " in " + layouts);
				} else if (found.stream().noneMatch(type::isInstance)) {
					failures.add(path + ": " + id + " in " + layouts + " is a " + found.get(0).getClass().getName()
							+ ", not a " + type.getName());
				}
			}
		}
		assertTrue(String.join("\n", failures), failures.isEmpty());
	}

	/** The layout inflated into a FrameLayout. */
	private View inflate(String name) throws Exception {
		// attachToRoot is false, so the FrameLayout only supplies layout params and the layout's
		// own root is cached.
		if (!inflated.containsKey(name)) {
			inflated.put(name, LayoutInflater.from(context).inflate(R.layout.class.getField(name).getInt(null),
					new FrameLayout(context), false));
		}
		return inflated.get(name);
	}

	/** A cast's class, through the file's imports, its package, android.widget, android.view and java.lang. */
	private static Class<?> resolve(String name, String source) {
		// A qualified name is loaded as written. Otherwise candidates come in order: single-type
		// and on-demand imports, the file's own package, then android.widget, android.view and
		// java.lang. The first one that loads wins.
		if (name.contains(".")) {
			return load(name);
		}
		List<String> candidates = new ArrayList<>();
		Matcher imports = Pattern.compile("import\\s+([\\w.]+)\\.(\\w+|\\*)\\s*;").matcher(source);
		while (imports.find()) {
			if (imports.group(2).equals(name) || imports.group(2).equals("*")) {
				candidates.add(imports.group(1) + "." + name);
			}
		}
		candidates.addAll(matches(Pattern.compile("package\\s+([\\w.]+)\\s*;"), source).stream().map(p -> p + "." + name)
				.collect(Collectors.toList()));
		for (String pkg : new String[] { "android.widget.", "android.view.", "java.lang." }) {
			candidates.add(pkg + name);
		}
		for (String candidate : candidates) {
			Class<?> type = load(candidate);
			if (type != null) {
				return type;
			}
		}
		return null;
	}

	private static Class<?> load(String name) {
		try {
			// initialize false loads without running static initialisers. NoClassDefFoundError is
			// caught too, so a class whose dependencies fail to load counts as unresolved.
			return Class.forName(name, false, LayoutsTest.class.getClassLoader());
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			return null;
		}
	}

	private static List<String> matches(Pattern pattern, String text) {
		List<String> found = new ArrayList<>();
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			// Returns group 1 when the pattern has groups, else the whole match.
			found.add(m.group(m.groupCount() > 0 ? 1 : 0));
		}
		return found;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
