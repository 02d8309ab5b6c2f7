#!/usr/bin/env python3
"""Stand-in of the phone maker's additions to Android's own classes, which android-all (the host's framework) lacks:
a few public fields, one constructor and one method that the launcher's platform wrappers use. It adds them to copies
of those classes as a device without the maker's features would have them (flags off, no combined tasks, no root leash,
a back transition that is not kept; the method hands its call on to the maker's framework class, a stand-in in stubs/)
and writes:
  - the patched classes into target/classes, ahead of android-all on the compile class path;
  - a copy of the android-all jar with them, which Robolectric loads (robolectric.offline, robolectric.dependency.dir).
Usage: framework-additions.py ANDROID_ALL_JAR CLASSES_DIR DEPS_DIR
"""
import os, shutil, struct, sys, zipfile

PUBLIC, STATIC = 0x0001, 0x0008
# class -> [(field name, descriptor, access)]
FIELDS = {
    "android/util/Log": [("HWLog", "Z", PUBLIC | STATIC), ("HWModuleLog", "Z", PUBLIC | STATIC),
                         ("HWINFO", "Z", PUBLIC | STATIC)],
    "android/app/ActivityManager$RunningTaskInfo": [("combinedTaskIds", "[I", PUBLIC), ("windowMode", "I", PUBLIC),
                                                    ("bounds", "Landroid/graphics/Rect;", PUBLIC)],
    "android/app/ActivityManager$RecentTaskInfo": [("supportsHnSplitScreenMultiWindow", "Z", PUBLIC)],
    "android/view/RemoteAnimationTarget": [("rootLeash", "Landroid/view/SurfaceControl;", PUBLIC)],
}
# class -> [(new constructor descriptor, constructor it hands on to, with the leading arguments)]
CONSTRUCTORS = {
    "android/window/RemoteTransition": [
        ("(Landroid/window/IRemoteTransition;Landroid/app/IApplicationThread;Ljava/lang/String;"
         "Landroid/window/IBackRemoteTransition;)V",
         "(Landroid/window/IRemoteTransition;Landroid/app/IApplicationThread;Ljava/lang/String;)V")],
}

# class -> [(new method name, descriptor, static method of the maker's framework it hands itself and its arguments to)]
METHODS = {
    "android/content/res/Resources": [
        ("getDrawableForDynamic", "(Ljava/lang/String;Ljava/lang/String;)Landroid/graphics/drawable/Drawable;",
         "com/hihonor/android/content/res/ResourcesEx")],
}


class ClassFile:
    def __init__(self, data):
        self.data = data
        count = struct.unpack_from(">H", data, 8)[0]
        pos, i, self.pool = 10, 1, [None]
        while i < count:
            tag = data[pos]
            size = {1: 3 + struct.unpack_from(">H", data, pos + 1)[0], 3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5,
                    10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            self.pool.append(data[pos:pos + size])
            if tag in (5, 6):
                self.pool.append(None)
                i += 1
            pos, i = pos + size, i + 1
        self.rest = data[pos:]

    def add(self, entry):
        for i, e in enumerate(self.pool):
            if e == entry:
                return i
        self.pool.append(entry)
        return len(self.pool) - 1

    def utf8(self, s):
        b = s.encode()
        return self.add(b"\x01" + struct.pack(">H", len(b)) + b)

    def class_name(self, index):
        name = self.pool[struct.unpack_from(">H", self.pool[index], 1)[0]]
        return name[3:].decode()

    def members(self):
        """Splits the part after the pool: header, fields, methods, attributes (as raw byte lists)."""
        r, pos = self.rest, 6
        n = struct.unpack_from(">H", r, pos)[0]
        pos += 2 + 2 * n
        header = r[:pos]
        groups = []
        for _ in range(2):
            n = struct.unpack_from(">H", r, pos)[0]
            pos += 2
            items = []
            for _ in range(n):
                begin = pos
                pos += 8
                for _ in range(struct.unpack_from(">H", r, pos - 2)[0]):
                    pos += 6 + struct.unpack_from(">I", r, pos + 2)[0]
                items.append(r[begin:pos])
            groups.append(items)
        return header, groups[0], groups[1], r[pos:]

    def patch(self, fields, constructors, methods=()):
        header, fs, ms, attrs = self.members()
        this_class = struct.unpack_from(">H", header, 2)[0]
        for name, desc, access in fields:
            fs.append(struct.pack(">HHHH", access, self.utf8(name), self.utf8(desc), 0))
        for desc, target in constructors:
            nat = self.add(b"\x0c" + struct.pack(">HH", self.utf8("<init>"), self.utf8(target)))
            ref = self.add(b"\x0a" + struct.pack(">HH", this_class, nat))
            nargs = target.count(";")  # the constructors here take object arguments only
            code = bytes([0x2a]) + b"".join(bytes([0x2a + i]) if i < 4 else bytes([0x19, i])
                                            for i in range(1, nargs + 1)) + b"\xb7" + struct.pack(">H", ref) + b"\xb1"
            body = struct.pack(">HHI", nargs + 1, nargs + 2, len(code)) + code + struct.pack(">HH", 0, 0)
            ms.append(struct.pack(">HHHH", PUBLIC, self.utf8("<init>"), self.utf8(desc), 1)
                      + struct.pack(">HI", self.utf8("Code"), len(body)) + body)
        for name, desc, owner in methods:
            # the owner's static method takes this object first, then the same (object) arguments
            nargs = desc[:desc.index(")")].count(";")
            target = "(L" + self.class_name(this_class) + ";" + desc[1:]
            nat = self.add(b"\x0c" + struct.pack(">HH", self.utf8(name), self.utf8(target)))
            owner_ref = self.add(b"\x07" + struct.pack(">H", self.utf8(owner)))
            ref = self.add(b"\x0a" + struct.pack(">HH", owner_ref, nat))
            code = bytes(0x2a + i for i in range(nargs + 1)) + b"\xb8" + struct.pack(">H", ref) + b"\xb0"
            body = struct.pack(">HHI", nargs + 1, nargs + 1, len(code)) + code + struct.pack(">HH", 0, 0)
            ms.append(struct.pack(">HHHH", PUBLIC, self.utf8(name), self.utf8(desc), 1)
                      + struct.pack(">HI", self.utf8("Code"), len(body)) + body)
        out = self.data[:8] + struct.pack(">H", len(self.pool)) + b"".join(e for e in self.pool[1:] if e is not None)
        return (out + header + struct.pack(">H", len(fs)) + b"".join(fs) + struct.pack(">H", len(ms))
                + b"".join(ms) + attrs)


def main(jar, classes, deps):
    patched = {}
    with zipfile.ZipFile(jar) as z:
        for name in set(FIELDS) | set(CONSTRUCTORS) | set(METHODS):
            data = ClassFile(z.read(name + ".class")).patch(FIELDS.get(name, []), CONSTRUCTORS.get(name, []),
                                                             METHODS.get(name, []))
            patched[name + ".class"] = data
            os.makedirs(os.path.dirname(os.path.join(classes, name)), exist_ok=True)
            with open(os.path.join(classes, name + ".class"), "wb") as f:
                f.write(data)
            # its nested classes beside it, where the Kotlin compiler looks for them
            for nested in z.namelist():
                if nested.startswith(name + "$"):
                    with open(os.path.join(classes, nested), "wb") as f:
                        f.write(z.read(nested))
        out = os.path.join(deps, os.path.basename(jar))
        if os.path.exists(out) and os.path.getmtime(out) >= os.path.getmtime(__file__):
            return
        os.makedirs(deps, exist_ok=True)
        with zipfile.ZipFile(out + ".tmp", "w", zipfile.ZIP_DEFLATED) as o:
            for info in z.infolist():
                o.writestr(info, patched.get(info.filename) or z.read(info.filename))
        shutil.move(out + ".tmp", out)


if __name__ == "__main__":
    main(*sys.argv[1:4])
