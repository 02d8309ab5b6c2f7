#!/usr/bin/env python3
"""Works out build/left-out.txt: the source files under src/main/java and stubs/ that do not compile yet.

Starts from the files the current list leaves in plus those it names (so the list only shrinks as parts come in),
compiles them as the Maven build does (kotlinc over the .kt files with the Java sources beside them, then javac, with
stubs/ and aapt's R), drops each file that has an error, and repeats until all that is left compiles. Each dropped
file is written with the first error it gave. Needs target/ from one `mvn -q generate-sources` (classes, R, aars).
Run from the project root: python3 build/left-out.py
"""
import glob, os, re, shutil, subprocess, sys

ROOT = os.getcwd()
SRC, T = "src/main/java", "target"
WORK = T + "/left-out"
M2 = os.path.expanduser("~/.m2/repository")
KOTLIN = "2.2.21"


def m2(*paths):
    return [glob.glob(os.path.join(M2, p))[0] for p in paths]


def classpath():
    if not os.path.exists(T + "/dep-cp.txt"):
        subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + T + "/dep-cp.txt"],
                       check=True)
    jars = [j for j in open(T + "/dep-cp.txt").read().strip().split(":") if not j.endswith(".aar")]
    return ":".join([os.path.abspath(T + "/classes")] + jars)  # first: the framework additions to android-all


def first_error(lines):
    text = "\n".join(lines)
    m = re.search(r"symbol:\s+(?:class|variable|method)\s+(\S+)(?:.*\n\s+location:\s+(?:class|interface|package)\s+(\S+))?", text)
    if "cannot find symbol" in text and m:
        return "needs " + ((m.group(2) + "." if m.group(2) else "") + m.group(1))
    m = re.search(r"package (\S+) does not exist", text) or re.search(r"Unresolved reference '?([^'.\s]+)", text)
    if m:
        return "needs " + m.group(1)
    return re.sub(r"\s+", " ", lines[0])[:120]


def source(key):
    """A key is a path under src/main/java, or a stand-in's path from the root (stubs/...)."""
    return key if key.startswith("stubs/") else os.path.join(SRC, key)


def run_round(files, cp):
    """Compiles files (keys); returns {key: [error lines]}."""
    shutil.rmtree(WORK, ignore_errors=True)
    src = WORK + "/src"
    for f in files:
        dest = os.path.join(WORK, f) if f.startswith("stubs/") else os.path.join(src, f)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copy(source(f), dest)
    rjava = glob.glob(T + "/generated-sources/r/**/*.java", recursive=True)
    errors, kout = {}, WORK + "/kotlin"
    if any(f.endswith(".kt") for f in files):
        kcp = ":".join(m2("org/jetbrains/kotlin/kotlin-compiler-embeddable/%s/*.jar" % KOTLIN,
                          "org/jetbrains/kotlin/kotlin-stdlib/%s/kotlin-stdlib-%s.jar" % (KOTLIN, KOTLIN),
                          "org/jetbrains/kotlin/kotlin-script-runtime/%s/*.jar" % KOTLIN,
                          "org/jetbrains/kotlin/kotlin-reflect/1.6.10/*.jar",
                          "org/jetbrains/kotlin/kotlin-daemon-embeddable/%s/*.jar" % KOTLIN,
                          "org/jetbrains/intellij/deps/trove4j/*/*.jar",
                          "org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar",
                          "org/jetbrains/annotations/13.0/*.jar"))
        args = ["java", "-Xmx6g", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-nowarn",
                "-Xnullability-annotations=@android.annotation:warn",
                "-jvm-target", "17", "-no-stdlib", "-no-reflect", "-d", kout, "-classpath", cp,
                src, WORK + "/stubs", T + "/generated-sources/r"]
        out = subprocess.run(args, capture_output=True, text=True).stderr.splitlines()
        collect(out, errors, r"^(\S+?\.kt):\d+:\d+: error: (.*)")
    with open(WORK + "/files.txt", "w") as fl:
        fl.write("\n".join([os.path.join(WORK, f) if f.startswith("stubs/") else os.path.join(src, f)
                            for f in files if f.endswith(".java")] + rjava))
    out = subprocess.run(["javac", "-J-Xmx8g", "-nowarn", "-proc:none", "-implicit:none", "-encoding", "UTF-8",
                          "-Xmaxerrs", "100000", "-d", WORK + "/classes", "-cp", cp + ":" + kout,
                          "-sourcepath", "", "@" + WORK + "/files.txt"], capture_output=True, text=True).stderr
    collect(out.splitlines(), errors, r"^(\S+?\.java):\d+: error: (.*)")
    return errors


def collect(lines, errors, pattern):
    cur = None
    for line in lines:
        m = re.match(pattern, line)
        if m:
            path = os.path.relpath(os.path.abspath(m.group(1)), os.path.abspath(WORK))
            key = path[len("src/"):] if path.startswith("src/") else path
            cur = errors.setdefault(key, [])
            cur.append(m.group(2))
        elif cur is not None and len(cur) < 8:
            cur.append(line)


def main():
    cp = classpath()
    allfiles = sorted([os.path.relpath(p, SRC) for p in glob.glob(SRC + "/**/*", recursive=True)
                       if p.endswith((".java", ".kt"))] +
                      [p for p in glob.glob("stubs/**/*", recursive=True) if p.endswith((".java", ".kt"))])
    # a file that holds a class which the libraries or android-all hold too stays out for good
    pinned = {l.split()[0]: l.split(None, 1)[1].strip() for l in open("build/left-out.txt")
              if l.strip() and not l.startswith("#") and " same class as " in l}
    out, reasons = set(pinned), dict(pinned)
    while True:
        bad = run_round([f for f in allfiles if f not in out], cp)
        print("round: %d files with errors" % len(bad), flush=True)
        if not out - set(pinned):
            with open(T + "/left-out-first-round.txt", "w") as fl:  # the files that fail for their own errors
                fl.write("".join("%s\n    %s\n" % (f, "\n    ".join(e[:6])) for f, e in sorted(bad.items())))
        if not bad:
            break
        for f, e in bad.items():
            out.add(f)
            reasons[f] = first_error(e)
    first = set(subprocess.run(["git", "ls-tree", "-r", "--name-only", "8fdb9ae", SRC], capture_output=True,
                               text=True).stdout.split())
    with open("build/left-out.txt", "w") as fl:
        fl.write("# Source files left out of the build (build/prepare.sh skips them), each with the first error it\n"
                 "# gives: paths under src/main/java, and stand-ins under stubs/. Made by build/left-out.py.\n")
        for f in sorted(out):
            fl.write("%s  %s\n" % (f, reasons[f]))
    firsts = [f for f in allfiles if os.path.join(SRC, f) in first]
    print("first-commit sources compiled: %d of %d" % (len([f for f in firsts if f not in out]), len(firsts)))
    new_out = [f for f in out if source(f) not in first]
    if new_out:
        print("new files that do not compile:", *sorted(new_out), sep="\n  ")


if __name__ == "__main__":
    main()
