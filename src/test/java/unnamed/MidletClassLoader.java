package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.microemu.app.classloader.ClassPreprocessor;
import org.microemu.app.classloader.InstrumentationConfig;

/**
 * The test JVM's system class loader (-Djava.system.class.loader). It defines the game's classes
 * itself with MicroEmulator's instrumentation, as MicroEmulator's MIDlet class loader does when it
 * runs the game from its JAR, so the game finds its resources the same way (Class.getResourceAsStream
 * on any class, String's too). The tests beside them in package unnamed are defined here as they are,
 * so they reach the game's package members. Everything else comes from the parent.
 */
public final class MidletClassLoader extends ClassLoader {
   static {
      registerAsParallelCapable();
   }

   public MidletClassLoader(ClassLoader parent) {
      super(parent);
   }

   protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
      if (!(name.startsWith("unnamed.") || name.startsWith("game.") || name.startsWith("platform."))
            || name.equals(MidletClassLoader.class.getName())) {
         return super.loadClass(name, resolve);
      }
      synchronized (getClassLoadingLock(name)) {
         Class<?> c = findLoadedClass(name);
         if (c == null) {
            String file = name.replace('.', '/') + ".class";
            URL url = getParent().getResource(file);
            if (url == null) {
               throw new ClassNotFoundException(name);
            }
            try (InputStream in = url.openStream()) {
               byte[] b = url.getPath().contains("/test-classes/") ? in.readAllBytes()
                     : ClassPreprocessor.instrument(in, new InstrumentationConfig());
               c = defineClass(name, b, 0, b.length);
            } catch (IOException e) {
               throw new ClassNotFoundException(name, e);
            }
         }
         if (resolve) {
            resolveClass(c);
         }
         return c;
      }
   }
}
