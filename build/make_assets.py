#!/usr/bin/env python3
"""Builds the asset playjoke.idx: a zip of the SQLite files ecdict, cedict and ect.

The tables come from the SQL text in src/main/data (ect.sql, ecdict.sql, cedict.sql).
ActivityMain and WordDetail take a file below a minimum size for a broken unpack, so each
file is padded with a table of zero-filled blobs, which the zip compresses to almost nothing.

Usage: python3 build/make_assets.py [output]   (default: target/assets/playjoke.idx)
Paths are taken relative to the project root (the parent of this script's folder).
"""
import os
import sqlite3
import sys
import tempfile
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DATA = os.path.join(ROOT, "src", "main", "data")

# data.DBOpenHelper.DB_VERSION: with it the app's helper opens the files without onCreate.
DB_VERSION = 2

# Sizes the app checks (ActivityMain.checkDataBase, WordDetail.checkDataBase), with a margin.
MIN_SIZE = {
    "ecdict": 5821100,
    "cedict": 1438300,
    "ect": 10788000,
}
MARGIN = 65536
PAD_BLOB = 65536


def read_sql(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return f.read()


def shanxue_encode(text):
    """Inverse of ShanxueConrol.getDecodeStr: every UTF-16 unit XOR the length.

    The XOR with the length undoes itself, so getDecodeStr gives the text back.
    """
    if text is None:
        return None
    if any(ord(c) > 0xFFFF for c in text):
        raise ValueError("only BMP characters keep Java's length: %r" % text)
    n = len(text)
    out = "".join(chr(ord(c) ^ n) for c in text)
    if any(c == "\0" or 0xD800 <= ord(c) <= 0xDFFF for c in out):
        raise ValueError("encoded form not storable as text: %r" % text)
    return out


def pad(path, db):
    db.execute("CREATE TABLE padding (data BLOB)")
    db.commit()
    while os.path.getsize(path) < MIN_SIZE[os.path.basename(path)] + MARGIN:
        db.executemany("INSERT INTO padding (data) VALUES (zeroblob(?))", [(PAD_BLOB,)] * 8)
        db.commit()


def finish(path, db):
    db.execute("PRAGMA user_version = %d" % DB_VERSION)
    db.commit()
    pad(path, db)
    db.close()


def make_ect(path):
    db = sqlite3.connect(path)
    db.executescript(read_sql("ect.sql"))
    db.create_function("shanxue_encode", 1, shanxue_encode, deterministic=True)
    for table in ("oppo", "pra"):
        plain = db.execute("SELECT rowid, zh FROM %s" % table).fetchall()
        db.execute("UPDATE %s SET zh = shanxue_encode(zh)" % table)
        for rowid, zh in plain:
            (stored,) = db.execute("SELECT zh FROM %s WHERE rowid = ?" % table, (rowid,)).fetchone()
            assert shanxue_encode(stored) == zh, (table, rowid)
    db.commit()
    finish(path, db)


def make_ecdict(path, ect_path):
    db = sqlite3.connect(path)
    db.execute("ATTACH DATABASE ? AS src", (ect_path,))
    db.executescript(read_sql("ecdict.sql"))
    db.commit()
    db.execute("DETACH DATABASE src")
    finish(path, db)


def make_cedict(path):
    db = sqlite3.connect(path)
    db.executescript(read_sql("cedict.sql"))
    db.commit()
    finish(path, db)


def main():
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target", "assets", "playjoke.idx")
    os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
    with tempfile.TemporaryDirectory() as tmp:
        paths = {name: os.path.join(tmp, name) for name in ("ect", "ecdict", "cedict")}
        make_ect(paths["ect"])
        make_ecdict(paths["ecdict"], paths["ect"])
        make_cedict(paths["cedict"])
        part = out + ".part"
        with zipfile.ZipFile(part, "w", zipfile.ZIP_DEFLATED, compresslevel=9) as z:
            for name in ("ecdict", "cedict", "ect"):
                info = zipfile.ZipInfo(name, date_time=(1980, 1, 1, 0, 0, 0))
                info.compress_type = zipfile.ZIP_DEFLATED
                info.external_attr = 0o644 << 16
                with open(paths[name], "rb") as f:
                    z.writestr(info, f.read())
                print("%s: %d bytes" % (name, os.path.getsize(paths[name])))
        os.replace(part, out)
    print("%s: %d bytes" % (out, os.path.getsize(out)))


if __name__ == "__main__":
    main()
