/*
 * Keeps a process-wide singleton and a fixed list of eleven BuildFlags levels, each wrapped lazily
 * in a CharacterMapper encoder. selectSymbology chooses a level index for a target and returns
 * getSymbology for it. getSymbology creates the encoder array, and each encoder, on first request
 * under a lock on lockClass, then reuses them. getInstance creates the singleton in the same way.
 * Two helpers turn a ClassNotFoundException from Class.forName into a NoClassDefFoundError.
 */
package com.daldario.barcode.symbology;

public class SymbologyRegistry {
    private static SymbologyRegistry instance = null;
    static BuildFlags[] fonts = new BuildFlags[] {new BuildFlagsLevel0(), new BuildFlagsLevel1(), new BuildFlagsLevel2(),
            new BuildFlagsLevel3(), new BuildFlagsLevel4(), new BuildFlagsLevel5(), new BuildFlagsLevel6(),
            new BuildFlagsLevel7(), new BuildFlagsLevel8(), new BuildFlagsLevel9(), new BuildFlagsLevel10()};
    /**
     * Parallel to fonts: slot i caches the encoder built from fonts[i] and stays null until first
     * requested.
     */
    static BarcodeEncoder[] encoders = null;
    /**
     * Lock used for every lazy initialisation here; it is set to SymbologyRegistry.class on first
     * use.
     */
    static Class lockClass;
    private static final String LOCK_CLASS_NAME = "";

    private SymbologyRegistry() {

    }

    static Class loadClass(String className) {
        Class result;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return result;
    }

    // Picks the entry whose level is closest to the target without exceeding it,
    // or the lowest level when every entry is above the target.
    public BarcodeEncoder selectSymbology(String name, int style, int target) {
        int flag = BuildFlags.buildFlag;
        int best = 0;
        int bestLevel = 0;
        int i = 0;

        while (i < fonts.length) {
            check: {
                // Trace with target 5 and levels 8, 3, 6, 5: index 0 sets the best level to 8.
                // Level 3 is lower while 8 is above the target, so it wins. Level 6 exceeds the
                // target and is skipped. Level 5 matches, so the loop stops and returns index 3.
                if (i == 0) {
                    best = 0;
                    bestLevel = fonts[i].getLevel();
                    if (flag == 0) {
                        break check;
                    }
                }

                int level = fonts[i].getLevel();
                if (bestLevel > target) {
                    if (level >= bestLevel) {
                        break check;
                    }
                    best = i;
                    bestLevel = level;
                    if (flag == 0) {
                        break check;
                    }
                }

                // The strict greater-than keeps the first of several equal levels.
                if (bestLevel < target && level > bestLevel && level <= target) {
                    best = i;
                    bestLevel = level;
                }
            }

            // Stopping at an exact match skips the remaining entries.
            if (bestLevel == target && flag == 0) {
                break;
            }
            ++i;
            if (flag != 0) {
                break;
            }
        }

        return getSymbology(best);
    }

    public static BarcodeEncoder getSymbology(int index) {
        int flag = BuildFlags.buildFlag;
        // The outer test avoids taking the lock once the array exists; the inner test stops a
        // second waiting thread from replacing an array already built.
        if (encoders == null) {
            Class lock;
            if (lockClass == null) {
                lock = SymbologyRegistry.class;
                lockClass = lock;
            } else {
                lock = lockClass;
            }

            synchronized (lock) {
                if (encoders == null) {
                    encoders = new BarcodeEncoder[fonts.length];
                    int i = 0;
                    do {
                        if (i >= fonts.length) {
                            break;
                        }
                        encoders[i] = null;
                        i++;
                    } while (flag == 0);
                }
            }
        }

        // index must lie in 0..fonts.length-1; otherwise the array access throws
        // ArrayIndexOutOfBoundsException.
        if (encoders[index] == null) {
            Class lock;
            if (lockClass == null) {
                lock = SymbologyRegistry.class;
                lockClass = lock;
            } else {
                lock = lockClass;
            }

            synchronized (lock) {
                if (encoders[index] == null) {
                    encoders[index] = new CharacterMapper(fonts[index]);
                }
            }
        }
        return encoders[index];
    }

    public static SymbologyRegistry getInstance() {
        if (instance == null) {
            Class lock;
            if (lockClass == null) {
                lock = SymbologyRegistry.class;
                lockClass = lock;
            } else {
                lock = lockClass;
            }
            synchronized (lock) {
                if (instance == null) {
                    instance = new SymbologyRegistry();
                }
            }
        }
        return instance;
    }

    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // initCause keeps the original exception attached, whereas loadClass copies only
                // its message.
                throw (new NoClassDefFoundError()).initCause(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as is without a throws declaration.
     * The RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
     * the method end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
