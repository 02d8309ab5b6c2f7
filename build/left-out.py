#!/usr/bin/env python3
"""Works out build/left-out.txt: the source files under src/main/java that do not compile yet.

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
    return ":".join(jars + [os.path.abspath(T + "/classes")])


def first_error(lines):
    text = "\n".join(lines)
    m = re.search(r"symbol:\s+(?:class|variable|method)\s+(\S+)(?:.*\n\s+location:\s+(?:class|interface|package)\s+(\S+))?", text)
    if "cannot find symbol" in text and m:
        return "needs " + ((m.group(2) + "." if m.group(2) else "") + m.group(1))
    m = re.search(r"package (\S+) does not exist", text) or re.search(r"Unresolved reference '?([^'.\s]+)", text)
    if m:
        return "needs " + m.group(1)
    return re.sub(r"\s+", " ", lines[0])[:120]


def run_round(files, cp, dropped):
    """Compiles files (paths under SRC); returns {path: [error lines]}."""
    shutil.rmtree(WORK, ignore_errors=True)
    src = WORK + "/src"
    for f in files:
        os.makedirs(os.path.dirname(os.path.join(src, f)), exist_ok=True)
        shutil.copy(os.path.join(SRC, f), os.path.join(src, f))
    stubs = [s for s in glob.glob("stubs/**/*.java", recursive=True) + glob.glob("stubs/**/*.kt", recursive=True)
             if os.path.relpath(s, src) not in dropped]
    rjava = glob.glob(T + "/generated-sources/r/**/*.java", recursive=True)
    errors, kout = {}, WORK + "/kotlin"
    kts = [os.path.join(src, f) for f in files if f.endswith(".kt")] + [s for s in stubs if s.endswith(".kt")]
    if kts:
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
                src, "stubs", T + "/generated-sources/r"]
        out = subprocess.run(args, capture_output=True, text=True).stderr.splitlines()
        collect(out, errors, src, r"^(\S+?\.kt):\d+:\d+: error: (.*)")
    with open(WORK + "/files.txt", "w") as fl:
        fl.write("\n".join([os.path.join(src, f) for f in files if f.endswith(".java")] +
                           [s for s in stubs if s.endswith(".java")] + rjava))
    out = subprocess.run(["javac", "-J-Xmx8g", "-nowarn", "-proc:none", "-implicit:none", "-encoding", "UTF-8",
                          "-Xmaxerrs", "100000", "-d", WORK + "/classes", "-cp", cp + ":" + kout,
                          "-sourcepath", "", "@" + WORK + "/files.txt"], capture_output=True, text=True).stderr
    collect(out.splitlines(), errors, src, r"^(\S+?\.java):\d+: error: (.*)")
    return errors


def collect(lines, errors, src, pattern):
    cur = None
    for line in lines:
        m = re.match(pattern, line)
        if m:
            path = os.path.relpath(os.path.abspath(m.group(1)), os.path.abspath(src))
            cur = errors.setdefault(path, [])
            cur.append(m.group(2))
        elif cur is not None and len(cur) < 8:
            cur.append(line)


def main():
    cp = classpath()
    allfiles = sorted(os.path.relpath(p, SRC) for p in glob.glob(SRC + "/**/*", recursive=True)
                      if p.endswith((".java", ".kt")))
    # a file that holds a class which the libraries or android-all hold too stays out for good
    pinned = {l.split()[0]: l.split(None, 1)[1].strip() for l in open("build/left-out.txt")
              if l.strip() and not l.startswith("#") and " same class as " in l}
    out, reasons, dropped = set(pinned), dict(pinned), set()
    while True:
        errors = run_round([f for f in allfiles if f not in out], cp, dropped)
        bad = {f: e for f, e in errors.items() if not f.startswith("..")}
        for f in sorted(set(errors) - set(bad) - dropped):
            print("left out, for errors outside src/main/java:", os.path.normpath(os.path.join(WORK, "src", f)))
            dropped.add(f)
        print("round: %d files with errors" % len(bad), flush=True)
        if not bad and not (set(errors) - dropped):
            break
        for f, e in bad.items():
            out.add(f)
            reasons[f] = first_error(e)
    first = set(subprocess.run(["git", "ls-tree", "-r", "--name-only", "8fdb9ae", SRC], capture_output=True,
                               text=True).stdout.split())
    with open("build/left-out.txt", "w") as fl:
        fl.write("# Source files under src/main/java left out of the build (build/prepare.sh skips them), each with\n"
                 "# the first error it gives; made by build/left-out.py. It only shrinks as the missing parts come in.\n")
        for f in sorted(out):
            fl.write("%s  %s\n" % (f, reasons[f]))
    firsts = [f for f in allfiles if os.path.join(SRC, f) in first]
    print("first-commit sources compiled: %d of %d" % (len([f for f in firsts if f not in out]), len(firsts)))
    with open(WORK + "/dropped-stubs.txt", "w") as fl:
        fl.write("".join(os.path.normpath(os.path.join(WORK, "src", f)) + "\n" for f in sorted(dropped)))
    new_out = [f for f in out if os.path.join(SRC, f) not in first]
    if new_out:
        print("new files that do not compile:", *sorted(new_out), sep="\n  ")


if __name__ == "__main__":
    main()
