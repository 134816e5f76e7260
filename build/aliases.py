#!/usr/bin/env python3
"""Run by build/resources.sh: writes the resource alias classes of com.talletia.sports (StringRes, IdRes, ...)
from the R that aapt made. Each field is the R field of the same name; a snake_case name is also given under its
camelCase form (find_watch as findWatch), since such names can't be resource file names.
Usage: aliases.py <generated-sources dir>"""
import os, re, sys

ALIASES = {'StringRes': 'string', 'IdRes': 'id', 'LayoutRes': 'layout', 'DrawableRes': 'drawable',
           'ColorRes': 'color', 'DimenRes': 'dimen', 'ArrayRes': 'array', 'StyleableRes': 'styleable',
           'Styleable': 'styleable', 'XmlIds': 'xml', 'SportsXmlRes': 'xml', 'MenuRes': 'menu',
           'IntegerRes': 'integer', 'StyleRes': 'style', 'AttrRes': 'attr', 'ImageRes': 'drawable',
           'FallbackColorRes': 'color', 'AnimRes': 'anim'}

out = sys.argv[1]
pkg_dir = os.path.join(out, 'com', 'talletia', 'sports')
text = open(os.path.join(pkg_dir, 'R.java')).read()
classes = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
    classes[m.group(1)] = re.findall(r'public static final (int(?:\[\])?) (\w+)\s*=', m.group(2))

for alias, kind in ALIASES.items():
    fields = classes.get(kind, [])
    names = {n for _, n in fields}
    lines = []
    for jtype, name in fields:
        lines.append(f'    public static final {jtype} {name} = R.{kind}.{name};')
        camel = re.sub(r'_([a-z])', lambda c: c.group(1).upper(), name)
        if camel != name and camel not in names:
            names.add(camel)
            lines.append(f'    public static final {jtype} {camel} = R.{kind}.{name};')
    with open(os.path.join(pkg_dir, alias + '.java'), 'w') as f:
        f.write('package com.talletia.sports;\n\n/** Generated: R.%s under the name %s. */\npublic final class %s {\n%s\n}\n'
                % (kind, alias, alias, '\n'.join(lines)))
