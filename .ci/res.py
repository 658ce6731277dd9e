#!/usr/bin/env python3
"""Resource upkeep for the aapt build (see README).

  res.py pin            rewrite res/values/public.xml and ids.xml: every resource in res/ keeps R.java's id
  res.py missing F...   list R.type.name uses (and raw 0x7f/2131... ids) in the Java files F that res/ lacks
"""
import os, re, sys, glob

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
RJAVA = os.path.join(ROOT, 'src/main/java/com/bradavo/health/gpswatchtracker/R.java')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'attr': 'attr', 'item': None}


def r_ids():
    ids, cls = {}, None
    for line in open(RJAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
        m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
        if m and cls != 'styleable':
            ids[(cls, m.group(1))] = int(m.group(2))
    return ids


def defined():
    have = set()
    for d in os.listdir(RES):
        typ = d.split('-')[0]
        for f in glob.glob(os.path.join(RES, d, '*')):
            name = os.path.basename(f).split('.')[0]
            if typ == 'values':
                if os.path.basename(f) in ('public.xml', 'ids.xml'):
                    continue
                text = open(f, encoding='utf-8').read()
                for tag, t, n in re.findall(r'<(\w[\w-]*)\s+(?:type="(\w+)"\s+)?name="([\w.]+)"', text):
                    if tag == 'declare-styleable':
                        continue
                    typ2 = t or VALUE_TAGS.get(tag)
                    if typ2:
                        have.add((typ2, n.replace('.', '_')))
            else:
                have.add((typ, name))
                if typ in ('layout', 'menu'):
                    for n in re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()):
                        have.add(('id', n))
    return have


def pin():
    ids, have = r_ids(), defined()
    pub = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Made by .ci/res.py pin: each resource keeps the id R.java gives it. -->', '<resources>']
    idx = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for (typ, name), val in sorted(ids.items(), key=lambda kv: kv[1]):
        if (typ, name) in have:
            pub.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, val))
            if typ == 'id':
                idx.append('    <item type="id" name="%s"/>' % name)
    for path, lines in (('values/public.xml', pub), ('values/ids.xml', idx)):
        with open(os.path.join(RES, path), 'w', encoding='utf-8') as f:
            f.write('\n'.join(lines + ['</resources>', '']))


def missing(files):
    ids, have = r_ids(), defined()
    by_val = {v: k for k, v in ids.items()}
    out = set()
    for f in files:
        text = open(f, encoding='utf-8').read()
        for typ, name in re.findall(r"(?<!android\.)\bR\.(\w+)\.(\w+)", text):
            if typ != 'styleable' and (typ, name) not in have:
                out.add('%s.%s%s' % (typ, name, '' if (typ, name) in ids else '  (not in R.java)'))
        for num in re.findall(r'\b(2131\d{6}|0x7f[0-9a-fA-F]{6})\b', text):
            v = int(num, 16) if num.startswith('0x') else int(num)
            if v in by_val and by_val[v] not in have:
                out.add('%s.%s  (raw %s)' % (by_val[v][0], by_val[v][1], num))
    print('\n'.join(sorted(out)))


if __name__ == '__main__':
    cmd = sys.argv[1] if len(sys.argv) > 1 else ''
    if cmd == 'pin':
        pin()
    elif cmd == 'missing':
        missing(sys.argv[2:])
    else:
        print(__doc__)
